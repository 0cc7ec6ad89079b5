/*
 * An immutable value object. Its three fields are set only by the constructor and read through
 * getters, and flag holds a drawable resource id.
 */
package com.galnovex.galleryapp.Model;

/**
 * A language offered on the language screen: its shown name, flag drawable and locale code.
 */
public class AppLanguages {
    private String langName;
    private int flag;
    private String code;

    public AppLanguages(String langName, int flag, String code) {
        this.langName = langName;
        this.flag = flag;
        this.code = code;
    }

    public String getLangName() {
        return langName;
    }

    public int getFlag() {
        return flag;
    }

    public String getCode() {
        return code;
    }
}
