/*
 * Models one candy on a 90-pixel board grid: its color code, row and column, and a byte state that
 * picks how render draws it each frame. setState resets the per-state frame counter and, for some
 * states, the countdown. The draw helpers carry a burst from state 3 (images, sound, score) to
 * state 4, which clears the color, shows the floating score and adds it to
 * Game.gameInstance.collected, and then to state -1, which draws nothing. Images are looked up in
 * Game.gameInstance.images under a color name plus a frame index.
 */
package com.alvaza.city.smash.Star6731;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Candy {
    /**
     * 0 marks an empty cell, which drawIdle skips; 1 to 8 select image names and sound ids, and
     * any other value makes the name lookups return null.
     */
    public byte color;
    private byte state = 0;
    private int frame = 0;
    /**
     * In state 0 this counts down idle waits before the idle animation plays; in state 2 it first
     * holds a tick count, and drawRotating then reuses it as the frame of its next sound roll.
     */
    public int countdown = GraphicsUtil.nextRandom(50);
    public int col, row;
    /**
     * Score shown and collected on a burst; it also picks the burst sound, so 10 points plays
     * effect 25.
     */
    public int points = 10;

    public Candy() {
        row = col = 0;
        color = 0;
    }

    public Candy(int row, int col, byte color) {
        this.row = row;
        this.col = col;
        this.color = color;
    }

    /**
     * Adds 1 to the random value so that a roll of 0 still gives a nonzero color, since 0 means
     * empty.
     */
    public static byte randomColor(int colorCount) {
        return (byte) (1 + GraphicsUtil.nextRandom(colorCount));
    }

    private void drawAnimation(Graphics gfx, int speed) {
        // Cycles through the color's sprite frames; with speed 1 and color 1 (10 frames), frame 23
        // shows image "red3".
        int i = (frame / speed) % getSpriteFrames(color);
        gfx.drawImage((Image) Game.gameInstance.images.get(getColorName() + i),
                getCenterX(), getCenterY(), 0x03);
    }

    /**
     * Returns the midpoint of two cell centers and a direction code from 0 to 7. For example,
     * (3,3) to (3,4) gives x (320+410)/2 = 365, y 515 and code 6, because the rows match and col1
     * < col2. The same cell gives code 0.
     */
    public static int[] getTransition(int row1, int col1, int row2, int col2) {
        int x1 = cellCenterX(row1, col1);
        int y1 = cellCenterY(row1, col1);
        int x2 = cellCenterX(row2, col2);
        int y2 = cellCenterY(row2, col2);
        int[] result = new int[3];
        result[0] = (int) ((x1 + x2) / 2.0d);
        result[1] = (int) ((y1 + y2) / 2.0d);
        if (col1 != col2) {
            if (row1 == row2) {
                if (col1 >= col2) {
                    result[2] = 2;
                } else {
                    result[2] = 6;
                }
            } else if (row1 <= row2 || col1 <= col2) {
                if (row1 < row2 && col1 < col2) {
                    result[2] = 5;
                } else if (row1 < row2 && col1 > col2) {
                    result[2] = 3;
                } else if (row1 > row2 && col1 < col2) {
                    result[2] = 7;
                }
            } else {
                result[2] = 1;
            }
        } else if (row1 < row2) {
            result[2] = 4;
        } else {
            result[2] = 0;
        }
        return result;
    }

    /**
     * Every color returns 20, so the idle loop always has 20 frames.
     */
    private static final int getIdleFrames(byte color) {
        switch (color) {
            case 1:
                return 20;
            case 2:
                return 20;
            case 3:
                return 20;
            case 4:
                return 20;
            case 5:
                return 20;
            case 6:
                return 20;
            case 7:
                return 20;
            case 8:
                return 20;
            default:
                return 20;
        }
    }

    /**
     * Column 3 starts at x 275 and each cell is 90 wide, so column 0's center is 275 - 270 + 45 =
     * 50.
     */
    public static int cellCenterX(int row, int col) {
        return 275 + (45 * 2) * (col - 3) + 45;
    }

    /**
     * countdown drops once every speed state ticks. While it is still 0 or more, only idle frame 0
     * is shown. After that, the idle frames play, and reaching the last one restarts the wait at
     * 50 plus a random value.
     */
    private void drawIdle(Graphics gfx, int speed) {
        if (Game.gameInstance.getStateTicks() % speed == 0)
            countdown--;
        if (countdown >= 0) {
            if (color != 0)
                gfx.drawImage((Image) Game.gameInstance.images.get(getSmallColorName() + 0),
                        getCenterX(), getCenterY(), 0x03);
            return;
        }
        // The frame comes from the game's state tick count rather than this candy's frame, so
        // candies that animate at the same time stay in step.
        int i = (Game.gameInstance.getStateTicks() / speed) % getIdleFrames(color);
        if (color != 0)
            gfx.drawImage((Image) Game.gameInstance.images.get(getSmallColorName() + i),
                    getCenterX(), getCenterY(), 0x03);
        if (i >= getIdleFrames(color) - 1)
            countdown = GraphicsUtil.nextRandom(50) + 50;
    }

    /**
     * Gives 10 frames for color 1, 8 for color 5 and for unknown colors, and 20 for the rest.
     */
    private static final int getSpriteFrames(byte color) {
        int frames;
        switch (color) {
            case 1:
                frames = 10;
                break;
            case 2:
                frames = 20;
                break;
            case 3:
                frames = 20;
                break;
            case 4:
                frames = 20;
                break;
            case 5:
                frames = 8;
                break;
            case 6:
                frames = 20;
                break;
            case 7:
                frames = 20;
                break;
            case 8:
                frames = 20;
                break;
            default:
                frames = 8;
                break;
        }
        return frames;
    }

    /**
     * Row 3 starts at y 470, so row 0's center is 470 - 270 + 45 = 245.
     */
    public static int cellCenterY(int row, int col) {
        return 470 + (45 * 2) * (row - 3) + 45;
    }

    /**
     * render increments frame before any drawing, so frames 1 to 5 show images 0 to 4. The candy
     * slides left 3 pixels per frame and the factor passed falls from 0.9 to 0.5. From frame 4 the
     * boom fire is drawn as well, and frame 6 moves to state 4.
     */
    private void drawHammer(Graphics gfx) {
        if (frame < 6) {
            GraphicsUtil.drawImage(gfx, (Image) Game.gameInstance.images.get(getColorName() + (frame - 1)),
                    getCenterX() - frame * 3, getCenterY(), 0x03,
                    1.0f - frame / 10.0f);
            if (frame > 3)
                drawBoomFire(gfx);
            gfx.drawImage((Image) Game.gameInstance.images.get("hammer" + (frame - 1)), getCenterX() + 45,
                    getCenterY() - 40, 0x03);
            return;
        }
        setState((byte) 4);
    }

    /**
     * Over frames 1 to 5 the candy moves 50 pixels left and 10 down per frame with a factor from
     * about 0.86 to 0.29, then it switches to state 4.
     */
    private void drawFan(Graphics gfx) {
        if (frame < 6) {
            GraphicsUtil.drawImage(gfx, (Image) Game.gameInstance.images.get(getColorName() + (frame - 1)),
                    getCenterX() - frame * 50, getCenterY() + frame * 10, 0x03,
                    1.0f - frame / 7.0f);
            gfx.drawImage((Image) Game.gameInstance.images.get("fan" + (frame - 1)), getCenterX() + 15,
                    getCenterY() + 10, 0x03);
            return;
        }
        setState((byte) 4);
    }

    /**
     * Shows boom_fire0 to boom_fire5 over frames 1 to 6, then switches to state 4.
     */
    private void drawBoomFire(Graphics gfx) {
        if (frame < 7)
            gfx.drawImage((Image) Game.gameInstance.images.get("boom_fire" + (frame - 1)), getCenterX(),
                    getCenterY(), 0x03);
        else
            setState((byte) 4);
    }

    private final String getSmallColorName() {
        String colorName;
        switch (color) {
            case 1:
                colorName = "red_s";
                break;
            case 2:
                colorName = "green_s";
                break;
            case 3:
                colorName = "blue_s";
                break;
            case 4:
                colorName = "yellow_s";
                break;
            case 5:
                colorName = "cyan_s";
                break;
            case 6:
                colorName = "purple_s";
                break;
            case 7:
                colorName = "gray_s";
                break;
            case 8:
                colorName = "black_s";
                break;
            default:
                colorName = null;
                break;
        }
        return colorName;
    }

    /**
     * Shows booming0 to booming7 over frames 1 to 8. At frame 1 it plays effect 25 + points/10 -
     * 1, capped at 50: 10 points gives 25, 120 gives 36, and 260 or more gives 50. At frame 8 it
     * draws the points, and frame 9 moves to state 4.
     */
    private void drawBooming(Graphics gfx) {
        if (frame < 9) {
            gfx.drawImage((Image) Game.gameInstance.images.get("booming" + (frame - 1)), getCenterX(),
                    getCenterY(), 0x03);
            if (frame == 1) {
                Game.gameInstance.playEffect(Math.min(25 + points / 10 - 1, 50));
            } else if (frame == 8) {
                Game.gameInstance.drawNumber(gfx, "orange41", points,
                        getCenterX(), getCenterY(), 2, 0.5f);
            }
        } else {
            setState((byte) 4);
        }
    }

    private final String getColorName() {
        String colorName;
        switch (color) {
            case 1:
                colorName = "red";
                break;
            case 2:
                colorName = "green";
                break;
            case 3:
                colorName = "blue";
                break;
            case 4:
                colorName = "yellow";
                break;
            case 5:
                colorName = "cyan";
                break;
            case 6:
                colorName = "purple";
                break;
            case 7:
                colorName = "gray";
                break;
            case 8:
                colorName = "black";
                break;
            default:
                colorName = null;
                break;
        }
        return colorName;
    }

    /**
     * The number rises 5 pixels per frame as its factor grows from 0.6 to 1.0. The points are
     * added once, at frame 1. Frame 6 switches to state -1, which neither render nor paintEffect
     * handles, so the candy stops drawing.
     */
    private void drawFloatingScore(Graphics gfx) {
        if (frame < 6) {
            Game.gameInstance.drawNumber(gfx, "orange41", points, getCenterX(),
                    getCenterY() - frame * 5, 2, 0.5f + frame / 10.0f);
            if (frame == 1)
                Game.gameInstance.collected += points;
        } else {
            setState((byte) -1);
        }
    }

    /**
     * Maps each color to a sound effect id, with 70 for an unknown color.
     */
    private int getSoundId() {
        int result;
        switch (color) {
            case 1:
                result = 71;
                break;
            case 2:
                result = 69;
                break;
            case 3:
                result = 66;
                break;
            case 4:
                result = 72;
                break;
            case 5:
                result = 67;
                break;
            case 6:
                result = 70;
                break;
            case 7:
                result = 68;
                break;
            case 8:
                result = 65;
                break;
            default:
                result = 70;
                break;
        }
        return result;
    }

    /**
     * Setting countdown to 1 at frame 1 makes the first check fire at once. Each check then
     * schedules the next one 45 to 79 frames later and plays the color's sound on a 20 percent
     * roll.
     */
    private void drawRotating(Graphics gfx) {
        gfx.drawImage((Image) Game.gameInstance.images.get("rotate" + Game.gameInstance.getStateTicks() % 16),
                getCenterX(), getCenterY(), 0x03);
        if (frame == 1)
            countdown = 1;
        if (countdown <= frame) {
            countdown = 45 + GraphicsUtil.nextRandom(35) + frame;
            if (GraphicsUtil.rollPercent(20)) {
                Game.gameInstance.playEffect(getSoundId());
            }
        }
    }

    public int getX() {
        return 275 + (45 * 2) * (col - 3);
    }

    /**
     * Resetting frame makes each state's animation start at frame 1 on the next render. State 4
     * clears the color, so the cell counts as empty from then on.
     */
    public void setState(byte newState) {
        frame = 0;
        state = newState;
        switch (state) {
            case 0:
                countdown = GraphicsUtil.nextRandom(50);
                break;
            case 2:
                countdown = Game.gameInstance.getStateTicks();
                break;
            case 4:
                color = 0;
        }
    }

    /**
     * Increments frame even for states 5 and 7, which only paintEffect draws, so their animations
     * advance only while render is also called.
     */
    public void render(Graphics gfx) {
        frame++;
        switch (state) {
            case -2:
                drawAnimation(gfx, 1);
                break;
            case 0:
                drawIdle(gfx, 2);
                break;
            case 2:
                drawAnimation(gfx, 1);
                drawRotating(gfx);
                break;
            case 3:
                drawBooming(gfx);
                break;
            case 4:
                drawFloatingScore(gfx);
                break;
            case 8:
                drawBoomFire(gfx);
                break;
        }
    }

    /**
     * The hit square is 78 pixels wide and starts 6 pixels inside the cell's corner, leaving a
     * 6-pixel margin on every side of the 90-pixel cell.
     */
    public boolean contains(int x, int y) {
        int left = getLeft();
        int top = getTop();
        int size = 78;
        return GraphicsUtil.isWithinBounds(x, y, left, top, left + size, top + size);
    }

    public int getY() {
        return 470 + (45 * 2) * (row - 3);
    }

    public void draw(Graphics gfx) {
        render(gfx);
    }

    public int getCenterY() {
        return getY() + 45;
    }

    public int getCenterX() {
        return getX() + 45;
    }

    public int getLeft() {
        return getX() + 6;
    }

    /**
     * Uses the same names as getColorName but returns null for a color outside 1 to 8 without a
     * lookup.
     */
    public Image getImage(int index) {
        String colorName;
        switch (color) {
            case 1:
                colorName = "red";
                break;
            case 2:
                colorName = "green";
                break;
            case 3:
                colorName = "blue";
                break;
            case 4:
                colorName = "yellow";
                break;
            case 5:
                colorName = "cyan";
                break;
            case 6:
                colorName = "purple";
                break;
            case 7:
                colorName = "gray";
                break;
            case 8:
                colorName = "black";
                break;
            default:
                return null;
        }
        return (Image) Game.gameInstance.images.get(colorName + index);
    }

    public int getTop() {
        return getY() + 6;
    }

    /**
     * Does not advance frame; render does that.
     */
    public void paintEffect(Graphics gfx) {
        switch (state) {
            case 5:
                drawFan(gfx);
                break;
            case 7:
                drawHammer(gfx);
                break;
        }
    }
}
