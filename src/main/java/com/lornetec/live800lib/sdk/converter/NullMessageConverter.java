/*
 * Converter whose createMessage always returns null, so convert yields null and never fills common
 * fields; it still throws on a null message.
 */
package com.lornetec.live800lib.sdk.converter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;

/**
 * 空类型转换，始终返回 null。
 */
public class NullMessageConverter extends AbstractMessageConverter {
    @Nullable
    @Override
    public IMessage createMessage(@NonNull Message message) {
        return null;
    }
}
