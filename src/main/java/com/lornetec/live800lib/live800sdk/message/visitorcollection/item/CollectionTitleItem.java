/*
 * Title form item with nothing to answer, so isRight always returns true.
 */
package com.lornetec.live800lib.live800sdk.message.visitorcollection.item;

public class CollectionTitleItem extends BaseCollectionItem {
    @Override
    public boolean isRight() {
        return true;
    }
}
