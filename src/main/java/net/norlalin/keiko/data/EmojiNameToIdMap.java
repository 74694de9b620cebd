/*
 * Maps each emoji display name to its face drawable resource id, filling 32 entries in the
 * constructor; a name not listed returns null. Each pair mirrors EmojiIdToNameMap with key and
 * value swapped, so a name converted to an id converts back to the same name. Keys must match
 * character for character, and a new face has to be added to both classes to keep them in step.
 */
package net.norlalin.keiko.data;

import java.util.HashMap;

import net.norlalin.keiko.R;

final class EmojiNameToIdMap extends HashMap<String, Integer> {
    EmojiNameToIdMap() {
        put("看我脸色", R.drawable.face_0);
        put("汗颜", R.drawable.face_1);
        put("捂脸", R.drawable.face_2);
        put("迷之沉默", R.drawable.face_3);
        put("Kira", R.drawable.face_4);
        put("抠鼻", R.drawable.face_5);
        put("盯", R.drawable.face_6);
        put("晕", R.drawable.face_7);
        put("喷水", R.drawable.face_8);
        put("偷笑", R.drawable.face_9);
        put("咸湿哭", R.drawable.face_10);
        put("亚拉那一卡", R.drawable.face_11);
        put("花痴", R.drawable.face_12);
        put("看好你", R.drawable.face_13);
        put("哭死", R.drawable.face_14);
        put("灵魂出窍", R.drawable.face_15);
        put("催稿", R.drawable.face_17);
        put("委屈", R.drawable.face_18);
        put("超有料", R.drawable.face_19);
        put("萌新颜", R.drawable.face_20);
        put("药丸", R.drawable.face_21);
        put("嘻嘻", R.drawable.face_22);
        put("懵", R.drawable.face_23);
        put("滑稽", R.drawable.face_24);
        put("歪?", R.drawable.face_25);
        put("来一根", R.drawable.face_26);
        put("咕咕", R.drawable.face_27);
        put("咸鱼", R.drawable.face_28);
        put("阿黑颜", R.drawable.face_29);
        put("辣眼睛", R.drawable.face_30);
        put("中枪", R.drawable.face_31);
        put("豆芽颜", R.drawable.face_32);
    }

}
