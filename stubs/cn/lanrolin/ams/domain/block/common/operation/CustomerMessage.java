// Stand-in for outside code: a data holder of the admin console (host program), written from this project's callers; the console is not rebuilt.
package cn.lanrolin.ams.domain.block.common.operation;

/**按钮处理完成后给用户的提示*/
public class CustomerMessage {
}
