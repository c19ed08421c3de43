/*
 * FlowLog subtype for scheduled job logs; it adds no fields.
 */
package cn.lanrolin.flow.monitor.entity;

import cn.lanrolin.quickdao.annotation.Comment;

@Comment("定时任务日志")
public class ScheduleJobLog extends FlowLog{
}
