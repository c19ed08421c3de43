// Stand-in for outside code: a data holder of the admin console (host program), written from this project's callers; the console is not rebuilt.
package cn.lanrolin.ams.module.block.listBlock.common.domain.operation;

/**按钮位置:每一行,或选中多行后*/
public enum BlockOperationPosition {
    Row, MultipleSelect
}
