package br.com.welronor.agendatellme.activities;

/**
 * Holds whether this build has favorites: the timeline shows the favorite star only when it does.
 */
public class FavoriteActivity {
    public static boolean hasFavoriteFunctionaty = true;
}
