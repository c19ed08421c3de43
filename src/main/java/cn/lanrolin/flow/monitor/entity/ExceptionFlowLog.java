/*
 * FlowLog subtype for exception flow logs; it adds no fields.
 */
package cn.lanrolin.flow.monitor.entity;

import cn.lanrolin.quickdao.annotation.Comment;

@Comment("异常流程日志")
public class ExceptionFlowLog extends FlowLog {
}
