/*
 * Holds app-wide constants; RECORD_DIR is resolved once, when the class is first used.
 */
package com.ralbero.xygangchen.engine;

/**
 * 全局常量
 */
public class Const {

    /** 语音询价的录音目录（应用外部存储私有目录下的 record） */
    public static final String RECORD_DIR =
            HuApplication.sharedInstance().getExternalFilesDir("record").getAbsolutePath();

    private Const() {}
}
