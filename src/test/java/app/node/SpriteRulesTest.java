/*
 * Checks sprite, texture and text rules under Robolectric, with AppContext set up fresh before
 * each test. The tests cover how Console and ResourceRegistry share loaded sprites and textures
 * until they are released, atlas lookup and frame animations, and scale and rotation baked from a
 * cached source picture. Others cover a bar cut by its size, nine-patch panels and a paged
 * scroller with no content, label wrapping, Arabic shaping and bitmap-font fallbacks. Each test
 * releases the names it registers, so later loads start afresh.
 */
package app.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.animation.FrameAnimation;
import app.context.AppContext;
import app.core.Graphics;
import app.core.Picture;
import app.core.TextMetrics;
import app.game.Console;
import app.game.GameMain;
import app.game.ResourceRegistry;
import app.graphics.Anchor;
import app.graphics.Point;
import app.graphics.Sprite;
import app.graphics.TextBlock;
import app.text.ArabicShaper;
import app.text.NinePatchBackground;
import app.text.PagedScroller;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class SpriteRulesTest {

    @Before
    public void setUp() {
        // setupActivity gives a live Context whose assets serve the image, atlas and font names
        // used below.
        AppContext.context = Robolectric.setupActivity(Activity.class);
        AppContext.assets = AppContext.context.getAssets();
    }

    @Test
    public void framesAndTexturesAreSharedUntilReleased() {
        Sprite first = Console.load("menu_background.png");
        // While a name is held, loading it again returns the very same sprite, and its texture is
        // the one the registry holds.
        assertSame(first, Console.load("menu_background.png"));
        assertSame(first.texture, ResourceRegistry.getInstance().loadTexture("menu_background.png"));
        // Once both registries are released, the sprite and its texture are rebuilt, so neither
        // old object comes back.
        ResourceRegistry.release("menu_background.png");
        Console.release("menu_background.png");
        Sprite again = Console.load("menu_background.png");
        assertNotSame(first, again);
        assertNotSame(first.texture, again.texture);
    }

    @Test
    public void aFrameNoAtlasHoldsIsItsOwnImageAndAnimationsSwapByName() throws Exception {
        Console.getInstance().loadAtlas("ingredients.xml");
        // After loadAtlas, tomato0001.png is expected to be its own image, with offsetX equal to
        // the width of the standalone asset.
        ImageSprite tomato = ImageSprite.find("tomato0001.png");
        assertEquals("tomato0001.png", tomato.texture.name);
        assertEquals(Picture.fromAsset("/tomato0001.png").getWidth(), tomato.offsetX);
        // a name with no image gives no sprite and is not kept
        assertNull(ImageSprite.load("no_such_image.png"));
        assertNull(Console.load("no_such_image.png").texture.image);
        assertNotSame(Console.load("no_such_image.png"), Console.load("no_such_image.png"));
        // find does not treat the atlas file itself as a frame name.
        assertNull(ImageSprite.find("ingredients.xml"));

        // There are two frames 100 apart. The visit at 0 starts the action and each visit of 100
        // moves on one frame, so after the last frame no action is left.
        tomato.runAction(FrameAnimation.create(TextBlock.of(new String[] {"tomato0002.png", "tomato0003serious.png"}, 100)));
        tomato.visit(null, 0, false, true);
        tomato.visit(null, 100, false, true);
        assertEquals("tomato0002.png", tomato.texture.name);
        tomato.visit(null, 100, false, true);
        assertEquals("tomato0003serious.png", tomato.texture.name);
        assertEquals(0, tomato.getActionCount());
    }

    @Test
    public void rotationAndScaleAreBakedFromTheCachedSource() {
        // A 20 x 10 picture filled with one opaque value is registered as bake_source.
        int[] pixels = new int[20 * 10];
        Arrays.fill(pixels, 0xFF2040C0);
        ImageSprite sprite = ImageSprite.create("bake_source", Picture.fromPixels(pixels, 20, 10));

        // At scale 2 the bake is 40 wide with offsetY 20 (10 x 2); at scale 3 offsetX is 60 and
        // the height 30. The registered source stays 20 wide, so each bake starts from the source
        // and not from the previous bake.
        sprite.setScale(2.0f);
        sprite.draw(null);
        assertEquals(40, sprite.texture.texture.width);
        assertEquals(20, sprite.offsetY);
        sprite.setScale(3.0f);
        sprite.draw(null);
        assertEquals(60, sprite.offsetX);
        assertEquals(30, sprite.texture.texture.height);
        assertEquals(20, ResourceRegistry.getInstance().findTexture("bake_source").width);

        // a quarter turn stands the 20 x 10 image upright in its 23 px square, margin cut off
        sprite.setScale(1.0f);
        // 23 is the first whole number above the 20 x 10 image's diagonal, which is about 22.4.
        sprite.setRotation(90);
        sprite.draw(null);
        Picture baked = sprite.texture.texture.image;
        // The width keeps the full square, while the height is cropped toward the opaque rows,
        // hence between 19 and 22.
        assertEquals(23, baked.getWidth());
        assertTrue(baked.getHeight() >= 19 && baked.getHeight() < 23);
        int[] row = new int[23];
        // Reads one 23-pixel row through the middle of the bake. Turned upright the image is 10
        // wide, so 10 pixels match, and the margin pixel at index 1 has alpha 0.
        baked.getPixels(row, 23, baked.getHeight() / 2, 23, 1);
        int filled = 0;
        for (int pixel : row) {
            filled += pixel == 0xFF2040C0 ? 1 : 0;
        }
        assertEquals(10, filled);
        assertEquals(0, row[1] >>> 24);
        ResourceRegistry.release("bake_source");

        sprite.setScale(3.0f);
        // resetScale brings scale.x back to exactly 1 after a scale of 3.
        sprite.resetScale();
        assertEquals(1.0f, sprite.scale.x, 0f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aClearImageTurnsAndABarCutAlongItsHeightShowsItsTopRows() {
        // no opaque pixel: the turned image keeps its whole square
        ImageSprite clear = ImageSprite.create("bake_clear", Picture.fromPixels(new int[20 * 10], 20, 10));
        clear.setRotation(90);
        clear.draw(null);
        assertEquals(23, clear.offsetY);
        ResourceRegistry.release("bake_clear");

        int[] pixels = new int[10 * 20];
        Arrays.fill(pixels, 0xFF2040C0);
        Console.add(Console.createSprite("bar_source", Picture.fromPixels(pixels, 10, 20)));
        // With axis set to 3, the test expects adjustSize(50) to cut this 10 x 20 bar along its
        // height.
        AlignedSprite bar = AlignedSprite.create("bar_source");
        bar.axis = 3;
        bar.adjustSize(50);
        bar.setAnchorPoint(0, 0);
        // Drawn at y -30 with anchor 0,0 on a 10 x 40 canvas, the bar is expected to fill 9 rows
        // of column 5, row 29 among them.
        bar.setPosition(0, -30);
        Picture canvas = Picture.createBlank(10, 40);
        bar.draw(canvas.getGraphics());
        int[] drawn = new int[10 * 40];
        canvas.getPixels(drawn, 10, 0, 10, 40);
        int rows = 0;
        for (int y = 0; y < 40; y++) {
            // Counts filled pixels down column 5, the middle of the 10 px width.
            rows += drawn[y * 10 + 5] == 0xFF2040C0 ? 1 : 0;
        }
        // adjustSize(50) keeps 9 of the 20 rows (the scalar's 0.01 is a little under)
        assertEquals(9, rows);
        assertEquals(0xFF2040C0, drawn[29 * 10 + 5]);
        Console.release("bar_source");
        ResourceRegistry.release("bar_source");
    }

    @Test
    public void panelsWithNoInnerBoxAndScrollersWithNoContentDrawAndOnlyHeldTouchesTap() {
        Graphics g = Picture.createBlank(40, 40).getGraphics();
        // An offsetX of 10 leaves less than two 9 px borders and 18 leaves none, so neither draw
        // has an inner box and each only has to finish.
        NinePatchBackground panel = new NinePatchBackground("transparency.png");
        panel.offsetX = 10;
        panel.offsetY = 40;
        panel.draw(g);
        // exactly twice the 9 px border
        panel.offsetX = 18;
        panel.draw(g);

        int[] taps = new int[1];
        // The callback counts taps, and the scroller is given no content.
        PagedScroller scroller = new PagedScroller(100, 100, true, page -> taps[0]++);
        scroller.draw(g);
        // An end at 500,500 with no held touch is not a tap. Only the end after handleTouch at
        // 50,50 counts, and the later stray end adds nothing, so the total is 1.
        scroller.onTouchEnded(new Anchor(Point.of(500, 500), 3));
        assertTrue(scroller.handleTouch(new Anchor(Point.of(50, 50), 1)));
        scroller.onTouchEnded(new Anchor(Point.of(50, 50), 3));
        scroller.onTouchEnded(new Anchor(Point.of(500, 500), 3));
        assertEquals(1, taps[0]);
    }

    @Test
    public void textWrapsAtSpacesAndArabicIsShaped() {
        TextMetrics font = TextMetrics.getDefault();
        TextLabel label = TextLabel.create("aaaa bbbb cccc");
        // The width fits one word plus 6 px, which is less than two words, so the text wraps into
        // three lines. The height is three lines of text size plus 4, less the last 4-pixel gap,
        // and the width is one word.
        label.setMaxWidth(font.textWidth("aaaa") + 6);
        assertEquals(3 * (font.getTextSize() + 4) - 4, label.offsetY);
        assertEquals(font.textWidth("aaaa"), label.offsetX);
        // An explicit newline gives two lines, measured by the same height rule.
        label.setText("one\ntwo");
        assertEquals(2 * (font.getTextSize() + 4) - 4, label.offsetY);

        // beh beh: initial then final form, in drawing order right to left
        assertEquals("\ufe90\ufe91", ArabicShaper.shape("\u0628\u0628").trim());
        // An unknown font file and a null font both still give a label with a positive size.
        BitmapLabel fallback = BitmapLabel.create("aaaa bbbb", "missing.fnt");
        assertTrue(fallback.offsetX > 0 && fallback.offsetY > 0);
        BitmapLabel noFont = BitmapLabel.create("aaaa", null);
        noFont.draw(Picture.createBlank(8, 8).getGraphics());
        assertTrue(noFont.offsetX > 0);

        // a line that first overflows at its last character breaks at its space (wrap.fnt: 'a'
        // 6 px wide, 'a' and ' ' advance 7)
        BitmapLabel wrapped = BitmapLabel.create("aa aa", "wrap.fnt");
        wrapped.setMaxWidth(33);
        // The whole line measures 7+7+7+7+6 = 34, going over 33 only at the last 'a'; breaking at
        // the space leaves 'aa', which is 7+6 = 13 wide.
        assertEquals(13, wrapped.offsetX);
    }
}
