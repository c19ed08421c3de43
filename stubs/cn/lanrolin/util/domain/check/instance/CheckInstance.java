// Stand-in for outside code: a utility of the maker's util library, written from this project's callers.
package cn.lanrolin.util.domain.check.instance;

/**参数检查*/
public class CheckInstance {
    public static CheckInstance newCheck() {
        return new CheckInstance();
    }

    /**为空时抛出带有该信息的IllegalArgumentException*/
    public CheckInstance notNullCheck(Object instance, String message) {
        if (null == instance) {
            throw new IllegalArgumentException(message);
        }
        return this;
    }
}
