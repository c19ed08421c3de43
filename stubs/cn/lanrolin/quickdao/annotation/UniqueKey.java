// Stand-in for outside code: QuickDAO's unique key annotation, written from this project's callers.
package cn.lanrolin.quickdao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**唯一性约束字段,多个字段共同组成唯一键*/
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface UniqueKey {
}
