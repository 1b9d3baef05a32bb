/*
 * Runs from HelpScreen's scheduled sequence. Each run sets atTop when scroll offset y is at most 0
 * and atBottom when it reaches scrollRange, hides the arrow at a reached edge and flips the other
 * so it blinks. On leaving an edge, that arrow first copies the other's visibility, which keeps
 * both blinks in step.
 */
package com.renrolia.pizzacut;

import app.graphics.Task;

final class HelpScrollUpdater implements Task {

    private HelpScreen screen;

    HelpScrollUpdater(HelpScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        if (screen.scrollArea.scrollOffset.y <= 0) {
            screen.atTop = true;
        } else {
            if (screen.atTop) {
                screen.arrowUp.visible = screen.arrowDown.visible;
            }
            screen.atTop = false;
        }
        if (screen.scrollArea.scrollOffset.y >= screen.scrollRange) {
            screen.atBottom = true;
        } else {
            if (screen.atBottom) {
                screen.arrowDown.visible = screen.arrowUp.visible;
            }
            screen.atBottom = false;
        }
        screen.arrowUp.visible = screen.atTop ? false : !screen.arrowUp.visible;
        screen.arrowDown.visible = screen.atBottom ? false : !screen.arrowDown.visible;
    }
}
