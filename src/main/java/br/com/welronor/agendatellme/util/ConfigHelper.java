package br.com.welronor.agendatellme.util;

import android.content.Context;

import br.com.welronor.agendatellme.R;

/**
 * The settings of this build, read from string resources.
 */
public class ConfigHelper {
    public final String schoolColor;
    public final String apiUrl;

    public ConfigHelper(Context context) {
        schoolColor = context.getString(R.string.school_color);
        apiUrl = context.getString(R.string.api_url);
    }
}
