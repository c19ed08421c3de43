package cn.lanrolin.flow.monitor.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Turns a Throwable's whole stack trace into text for the log tables.
 */
public class FlowMonitorUtil {
    /**异常堆栈转字符串*/
    public static String exception2String(Exception e) {
        return throwable2String(e);
    }

    /**错误堆栈转字符串*/
    public static String error2String(Error e) {
        return throwable2String(e);
    }

    private static String throwable2String(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stringWriter));
        return stringWriter.toString();
    }
}
