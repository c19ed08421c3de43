// Stand-in for outside code: a data holder of the admin console (host program), written from this project's callers; the console is not rebuilt.
package cn.lanrolin.ams.domain.block.list.common;

/**行字段等于该值时显示按钮*/
public class ShowButtonOption {
    public String field;
    public Object value;

    public ShowButtonOption(String field, Object value) {
        this.field = field;
        this.value = value;
    }
}
