package com.mirivia.mrhaosi.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedConfig {
    private final Context context;

    public SharedConfig(Context context) {
        this.context = context;
    }

    public SharedPreferences GetConfig() {
        return context.getSharedPreferences("Function", Context.MODE_PRIVATE);
    }
}
