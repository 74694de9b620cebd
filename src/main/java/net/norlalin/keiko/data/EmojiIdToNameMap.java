/*
 * Maps each face drawable resource id to its emoji display name, filling 32 entries in the
 * constructor. Each pair here appears in EmojiNameToIdMap with key and value swapped, so a lookup
 * in one map can be reversed in the other; a new face must go into both classes to keep that true.
 * As a HashMap, its iteration order does not follow the order of the put calls.
 */
package net.norlalin.keiko.data;

import java.util.HashMap;

import net.norlalin.keiko.R;

final class EmojiIdToNameMap extends HashMap<Integer,String> {
    EmojiIdToNameMap() {
        put(R.drawable.face_0, "看我脸色");
        put(R.drawable.face_1, "汗颜");
        put(R.drawable.face_2, "捂脸");
        put(R.drawable.face_3, "迷之沉默");
        put(R.drawable.face_4, "Kira");
        put(R.drawable.face_5, "抠鼻");
        put(R.drawable.face_6, "盯");
        put(R.drawable.face_7, "晕");
        put(R.drawable.face_8, "喷水");
        put(R.drawable.face_9, "偷笑");
        put(R.drawable.face_10, "咸湿哭");
        put(R.drawable.face_11, "亚拉那一卡");
        put(R.drawable.face_12, "花痴");
        put(R.drawable.face_13, "看好你");
        put(R.drawable.face_14, "哭死");
        put(R.drawable.face_15, "灵魂出窍");
        put(R.drawable.face_17, "催稿");
        put(R.drawable.face_18, "委屈");
        put(R.drawable.face_19, "超有料");
        put(R.drawable.face_20, "萌新颜");
        put(R.drawable.face_21, "药丸");
        put(R.drawable.face_22, "嘻嘻");
        put(R.drawable.face_23, "懵");
        put(R.drawable.face_24, "滑稽");
        put(R.drawable.face_25, "歪?");
        put(R.drawable.face_26, "来一根");
        put(R.drawable.face_27, "咕咕");
        put(R.drawable.face_28, "咸鱼");
        put(R.drawable.face_29, "阿黑颜");
        put(R.drawable.face_30, "辣眼睛");
        put(R.drawable.face_31, "中枪");
        put(R.drawable.face_32, "豆芽颜");
    }

}
