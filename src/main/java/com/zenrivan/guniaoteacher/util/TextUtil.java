package com.zenrivan.guniaoteacher.util;

import java.util.ArrayList;
import java.util.List;

public class TextUtil {

    /**
     * 按句末标点（。！？；及换行）把文本分成句子，标点和紧随的引号留在句尾，空白句丢弃。
     * 例如 "你好。我是老师！" 得到 {"你好。", "我是老师！"}
     */
    public static String[] splitSentence(String text) {
        List<String> sentences = new ArrayList<String>();
        for (String s : text.split("(?<=[。！？!?；;\\n][”’\"』」]?)(?![”’\"』」])")) {
            if (!s.trim().equals("")) {
                sentences.add(s.trim());
            }
        }
        return sentences.toArray(new String[sentences.size()]);
    }
}
