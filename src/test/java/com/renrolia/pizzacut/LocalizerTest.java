/*
 * Checks Localizer's static tables: formatted texts per language, fallbacks, and labels in a node
 * tree translated in place. Loading a language replaces the whole table, so tearDown reloads the
 * default to keep later tests in English.
 */
package com.renrolia.pizzacut;

import static org.junit.Assert.assertEquals;

import app.node.BitmapLabel;
import app.node.Node;
import app.node.TextLabel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Localizer's rules: formatted texts per language, fallbacks to the English key, labels translated in
 * place (right-aligned for Arabic and Bengali).
 */
@RunWith(RobolectricTestRunner.class)
public class LocalizerTest {

    @After
    public void tearDown() {
        Localizer.loadDefault();
    }

    @Test
    public void formatFillsTheTranslatedTemplateOrFallsBack() {
        Localizer.loadSpanish();
        // The Spanish template is filled with the argument.
        assertEquals("RONDA 3", Localizer.localizeFormat("ROUND {}", new String[] {"3"}));
        // No entry: the English template is filled; arguments are translated too.
        assertEquals("TOTAL SI", Localizer.localizeFormat("TOTAL {}", new String[] {"YES"}));
        // Wrong argument count: the template comes back untouched.
        assertEquals("ROUND {}", Localizer.localizeFormat("ROUND {}", new String[] {"1", "2"}));
        // With the flag true, an unknown text comes back lowercased.
        assertEquals("unknown text", Localizer.localize("Unknown Text", true));
        Localizer.loadArabic();
        // The Arabic template places the number before the word.
        assertEquals("40 النقاط", Localizer.localizeFormat("POINTS {}", new String[] {"40"}));
        Localizer.loadDefault();
        assertEquals("EXIT?", Localizer.localize("EXIT?", false));
    }

    @Test
    public void componentsAreTranslatedInPlaceAndRightAlignedForArabic() {
        Node screen = new Node();
        BitmapLabel title = BitmapLabel.create("EXIT?", "font1.fnt");
        Node button = new Node();
        TextLabel text = TextLabel.create("HELP");
        button.addChild(text);
        screen.addChild(title);
        screen.addChild(button);
        Localizer.loadArabic();
        // The walk reaches a label nested inside a child node, not just direct children.
        Localizer.localizeComponents(screen, false);
        assertEquals("خروج", title.getText());
        // Arabic sets alignment 2, the right alignment the class comment describes.
        assertEquals(2, title.alignment);
        assertEquals("المساعدة", text.getText());
    }
}
