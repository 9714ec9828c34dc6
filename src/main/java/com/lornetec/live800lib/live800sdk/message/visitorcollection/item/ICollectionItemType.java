package com.lornetec.live800lib.live800sdk.message.visitorcollection.item;

/**
 * 信息收集的一项：1 标题，2 输入框，3 性别，4 声明，5 问题分组，6 分组中的一组
 */
public interface ICollectionItemType {
    int getItemType();
}
