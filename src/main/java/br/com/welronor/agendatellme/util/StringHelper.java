/*
 * Reads the class label string from resources.
 */
package br.com.welronor.agendatellme.util;

import android.content.Context;

import br.com.welronor.agendatellme.R;

public class StringHelper {
    public static String getClassLabel(Context context) {
        return context.getString(R.string.label_class);
    }
}
