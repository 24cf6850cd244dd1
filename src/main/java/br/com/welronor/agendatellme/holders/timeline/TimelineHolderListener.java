package br.com.welronor.agendatellme.holders.timeline;

import br.com.welronor.agendatellme.entities.Timeline;

/**
 * The taps on a timeline row: the row itself, its check icon and its favorite star.
 */
public interface TimelineHolderListener {
    void onOpenMessagesThread(int position, Timeline timeline);

    void onCheckClick(int position, Timeline timeline);

    void onFavorite(int position, Timeline timeline);
}
