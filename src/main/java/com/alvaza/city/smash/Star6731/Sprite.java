/*
 * Models a touchable on-screen image that can glide between two points and run an Action when
 * tapped. Instances come only from the static factories; each holds a normal image, a second image
 * shown while pressed or hovered, and an alternate image that replaces both when altEnabled is
 * set. render draws the current look centered on posX/posY and then advances the movement one
 * step, so movement is tied to frames drawn. A release inside the hit box after a press sets a
 * pending arrival and replays the move, and the Action runs when that move ends.
 */
package com.alvaza.city.smash.Star6731;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {
    public static String lastMessage = "";
    public static Sprite[] instances = new Sprite[2];
    public static boolean paused = false;

    public Image image;
    public Image scaledImage;
    private Image altImage;
    private int originX;
    private int originY;
    private int targetX;
    private int targetY;
    private int posX;
    private int posY;
    private int stepX;
    private int stepY;
    private float scale = 1.0f;
    /**
     * Holds the source region's x, y, width and height; only the width and height matter for hits,
     * since getBounds centers them on the position.
     */
    private short[] bounds = new short[4];
    private boolean pressed = false;
    private boolean hovered = false;
    private boolean altEnabled = false;
    private int duration = -1;
    /**
     * -1 means no move is running.
     */
    private int remainingFrames = -1;
    /**
     * With 0, a finished move restarts the same leg from the origin; with 1, it bounces back and
     * forth between the two points; any other value stops.
     */
    private int moveType = -1;
    private boolean shaking = false;
    private int shakePeriod = 1;
    /**
     * Counts down on each nextShakeOffset call; at zero it reloads from shakePeriod and flips
     * direction, so a period of 1 alternates the sign every frame.
     */
    private int shakeTimer = 1;
    private int shakeAmplitude = 3;
    private boolean shakeDirection = false;
    /**
     * When set, the sprite is neither drawn nor able to take touches.
     */
    public boolean locked = false;
    private FrameAnimation hoverEffect = null;
    private FrameAnimation clickEffect = null;
    private Action arriveAction = null;
    /**
     * Set by release so that arriveAction runs only at the end of the move that release started.
     */
    private boolean pendingArrive = false;

    private Sprite() {
    }

    /**
     * Presses sprites in array order and stops at the first hit, so an overlapping sprite later in
     * the array is not pressed; returns -1 on no hit.
     */
    public static int indexAt(Sprite[] array, int x, int y) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] != null && array[i].press(x, y))
                return i;
        }
        return -1;
    }

    /**
     * Splits the source side by side into a left normal image and a right pressed image; 200x80
     * gives two 100x80 images, and with an odd width the last column is dropped.
     */
    static Sprite create(Image source) {
        return createWithSource(
                source,
                0, 0, source.getWidth() / 2, source.getHeight(),
                source, source.getWidth() / 2, 0, source.getWidth() / 2, source.getHeight()
        );
    }

    static Sprite createWithSource(Image src1, int sx1, int sy1,
                                   int sw1, int sh1,
                                   Image src2, int sx2, int sy2,
                                   int sw2, int sh2) {
        Sprite sprite = new Sprite();
        sprite.image = Image.createImage(src1, sx1, sy1, sw1, sh1, 0);
        sprite.bounds = new short[]{(short) sx1, (short) sy1, (short) sw1, (short) sh1};
        sprite.scaledImage = Image.createImage(src2, sx2, sy2, sw2, sh2, 0);
        sprite.altImage = sprite.scaledImage;
        return sprite;
    }

    static Sprite createFromImages(Image mainImage, Image altImage) {
        Sprite sprite = new Sprite();
        sprite.image = mainImage;
        sprite.bounds = new short[]{0, 0, (short) mainImage.getWidth(), (short) mainImage.getHeight()};
        sprite.scaledImage = altImage;
        sprite.altImage = altImage;
        return sprite;
    }

    public static void drawAll(Graphics target, Sprite[] sprites) {
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i] != null)
                sprites[i].render(target);
        }
    }

    private static boolean contains(int x, int y, short[] bounds) {
        return inRect(x, y,
                bounds[0], bounds[1],
                bounds[0] + bounds[2], bounds[1] + bounds[3]);
    }

    /**
     * Releases sprites in order and stops at the first hit, so sprites after it keep their pressed
     * state.
     */
    public static int findTouch(Sprite[] sprites, int x, int y) {
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i] != null && sprites[i].release(x, y))
                return i;
        }
        return -1;
    }

    /**
     * Includes both edges and accepts the corners in either order, so a box of width w spans w + 1
     * pixels.
     */
    private static final boolean inRect(int x, int y, int x1, int y1, int x2, int y2) {
        return ((x1 <= x2) ? (x >= x1 && x <= x2) : (x <= x1 && x >= x2)) &&
                ((y1 <= y2) ? (y >= y1 && y <= y2) : (y <= y1 && y >= y2));
    }

    private void setPressed(boolean value) {
        pressed = value;
    }

    /**
     * Takes frames + 1 steps and then snaps to the target to absorb the remainder left by integer
     * division. Moving 0 to 100 over 3 frames gives 33, 66, 99, then 132, which is snapped to 100.
     * A pending arrive action takes priority over restarting a loop.
     */
    private void updatePosition() {
        if (remainingFrames >= 0) {
            remainingFrames--;
            posX += stepX;
            posY += stepY;
            if (remainingFrames < 0) {
                posX = targetX;
                posY = targetY;
                if (arriveAction != null && pendingArrive) {
                    pendingArrive = false;
                    arriveAction.run();
                } else {
                    switch (moveType) {
                        case 0:
                            setMove(posX, posY, originX, originY, duration, 0);
                            break;
                        case 1:
                            setMove(originX, originY, posX, posY, duration, 1);
                            break;
                    }
                }
            }
        }
    }

    private void tick() {
        updatePosition();
    }

    /**
     * Builds a one-frame FrameAnimation of the normal image that scales from fromScale to toScale
     * and installs it as clickEffect. render draws it in place of the image when the sprite is not
     * alternate, pressed or hovered.
     */
    public void slideTo(float fromScale, float toScale, int steps, int delay) {
        FrameAnimation animation = new FrameAnimation(image, 1);
        animation.setMaxLoops(-1);
        animation.scaleTo(fromScale, toScale, steps, delay);
        animation.start();
        setClickEffect(animation);
    }

    public void slideDown(float scale, int steps) {
        slideTo(1.0f, scale, steps, 1);
    }

    public void setMoveType(int type) {
        moveType = type;
    }

    /**
     * Places the sprite still at (x, y) and cancels any move or loop.
     */
    public void setOrigin(int x, int y) {
        originX = x;
        originY = y;
        posX = x;
        posY = y;
        targetX = x;
        targetY = y;
        moveType = -1;
        remainingFrames = -1;
        duration = 1;
    }

    /**
     * Each step is truncated toward zero; for example, 100 pixels over 3 frames gives steps of 33.
     */
    public void setTarget(int tx, int ty, int ox, int oy, int frames) {
        originX = ox;
        originY = oy;
        posX = ox;
        posY = oy;
        targetX = tx;
        targetY = ty;
        remainingFrames = frames;
        duration = frames;
        // frames must not be 0 or the division throws; reset passes duration, which setOrigin sets
        // to 1, so a placed sprite replays a still one-frame move and its arrive action runs.
        stepX = (targetX - posX) / remainingFrames;
        stepY = (targetY - posY) / remainingFrames;
    }

    public void setMove(int tx, int ty, int ox, int oy, int frames, int type) {
        setTarget(tx, ty, ox, oy, frames);
        setMoveType(type);
    }

    public void setClickEffect(FrameAnimation effect) {
        clickEffect = effect;
    }

    public void setArriveAction(Action action) {
        arriveAction = action;
    }

    /**
     * Chooses one look in this order: alternate image, then the normal image when both pressed and
     * hovered, then the scaled second image when only one is true, then clickEffect, then the
     * normal image. hoverEffect is drawn on top. Movement advances after drawing, and every call
     * advances the shake timer.
     */
    public void render(Graphics target) {
        if (locked)
            return;
        int offsetY = nextShakeOffset();
        if (altEnabled) {
            target.drawImage(altImage, posX, posY + offsetY, 0x03);
        } else if (hovered && pressed) {
            target.drawImage(image, posX, posY + offsetY, 0x03);
        } else if (pressed || hovered) {
            FrameAnimation.drawFrame(target, scaledImage,
                    0, 0, scaledImage.getWidth(), scaledImage.getHeight(),
                    posX, posY + offsetY, 0x03,
                    0, scale, 0.0f);
        } else if (clickEffect != null) {
            clickEffect.draw(target, posX, posY + offsetY);
            clickEffect.update();
        } else {
            target.drawImage(image, posX, posY + offsetY, 0x03);
        }
        if (hoverEffect != null) {
            hoverEffect.draw(target, posX, posY + offsetY);
            hoverEffect.update();
        }
        tick();
    }

    public void setHovered(boolean value) {
        hovered = value;
    }

    /**
     * Returns a new array each time, with the box centered on the position to match the centered
     * 0x03 anchor.
     */
    public short[] getBounds() {
        return new short[]{
                (short) (posX - bounds[2] / 2),
                (short) (posY - bounds[3] / 2),
                bounds[2],
                bounds[3]
        };
    }

    public void setAltImage(Image image) {
        altImage = image;
    }

    public void setAltEnabled(boolean value) {
        altEnabled = value;
    }

    public boolean isHovered() {
        return hovered;
    }

    public boolean press(int x, int y) {
        if (locked || altEnabled)
            return false;
        if (contains(x, y, getBounds())) {
            setPressed(true);
            if (hoverEffect != null)
                hoverEffect.start();
            return true;
        }
        return false;
    }

    public void setLocked(boolean value) {
        locked = value;
    }

    public boolean isAltEnabled() {
        return altEnabled;
    }

    /**
     * Counts a release only after a press, and clears pressed whether or not it hits. For a sprite
     * placed with setOrigin, reset makes a still one-frame move, so the action runs on the second
     * render after the release.
     */
    public boolean release(int x, int y) {
        if (locked || !pressed)
            return false;
        boolean hit = contains(x, y, getBounds());
        if (hit) {
            if (arriveAction != null) {
                pendingArrive = true;
                reset();
            }
        }
        setPressed(false);
        return hit;
    }

    /**
     * Moves from the current target back to the origin over duration frames, swapping the two, so
     * a second call sends the sprite back again.
     */
    public void reset() {
        setTarget(originX, originY, targetX, targetY, duration);
    }

    /**
     * Returns plus or minus shakeAmplitude while shaking and 0 otherwise.
     */
    public int nextShakeOffset() {
        int offset = 0;
        if (shaking)
            offset += shakeDirection ? -shakeAmplitude : shakeAmplitude;
        if (--shakeTimer <= 0) {
            shakeTimer = shakePeriod;
            shakeDirection = !shakeDirection;
        }
        return offset;
    }

    public int getX() {
        return posX;
    }

    public int getY() {
        return posY;
    }
}
