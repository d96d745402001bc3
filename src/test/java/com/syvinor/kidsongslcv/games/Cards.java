package com.syvinor.kidsongslcv.games;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.blurview.BlurLayout;

import java.util.ArrayList;
import java.util.List;

/** The cards of the memory game, and a child's turns on them. */
final class Cards {
    private Cards() {
    }

    /** The cards still on the board: a picture (tagged with its name) over a label. */
    static List<RelativeLayout> cards(Activity game) {
        return Host.views(GameCase.root(game), RelativeLayout.class, v -> v.getChildCount() == 2 && v.getChildAt(0) instanceof ImageView
                && v.getChildAt(0).getTag() instanceof String && v.getParent() != null && !(v.getParent() instanceof BlurLayout));
    }

    static String name(RelativeLayout card) {
        return (String) card.getChildAt(0).getTag();
    }

    static boolean faceUp(RelativeLayout card) {
        return card.getChildAt(0).getVisibility() == View.VISIBLE;
    }

    static RelativeLayout card(List<RelativeLayout> cards, String name, RelativeLayout not) {
        for (RelativeLayout c : cards) if (c != not && name(c).equals(name)) return c;
        throw new AssertionError("no card " + name);
    }

    /** Turns the two cards, one after the other, and waits until both show their faces. */
    static void turn(Host host, RelativeLayout a, RelativeLayout b) {
        a.performClick();
        host.run(300);
        b.performClick();
        assertTrue(Play.runUntil(host, 5000, () -> faceUp(a) && faceUp(b)));
    }

    /** Turns two different cards and waits until they are face down again and new picks count. */
    static void miss(Host host, Activity game, RelativeLayout a, RelativeLayout b) {
        turn(host, a, b);
        assertTrue(Play.runUntil(host, 5000, () -> !faceUp(a) && !faceUp(b)));
        assertTrue(Play.runUntil(host, 1000, () -> Host.field(GameCase.fragment(game), "mFirstCard") == null));
    }

    /** Turns an equal pair and waits until it has flown off the board. */
    static void match(Host host, Activity game, RelativeLayout a) {
        List<RelativeLayout> cards = cards(game);
        turn(host, a, card(cards, name(a), a));
        assertTrue(Play.runUntil(host, 15_000, () -> cards(game).size() == cards.size() - 2
                && Host.views(GameCase.root(game), BlurLayout.class, v -> true).isEmpty()));
        assertTrue(Play.runUntil(host, 1000, () -> Host.field(GameCase.fragment(game), "mFirstCard") == null));
    }

    /** Turns every pair still on the board. */
    static void matchAll(Host host, Activity game) {
        while (!cards(game).isEmpty()) match(host, game, cards(game).get(0));
    }

    /** Waits for the cards to be shown, turned down and shuffled. */
    static void dealt(Host host, Activity game) {
        assertTrue(Play.runUntil(host, 15_000, () -> Host.field(GameCase.fragment(game), "mCardsList") != null && !cards(game).isEmpty()
                && shadowOf(cards(game).get(0)).getOnClickListener() != null));
    }

    static List<String> names(List<RelativeLayout> cards) {
        List<String> out = new ArrayList<>();
        for (RelativeLayout c : cards) out.add(name(c));
        return out;
    }
}
