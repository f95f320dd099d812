/*
 * Runs a 6x6 candy-chain board: a touch starts a chain, drags extend it through same-colored
 * neighboring cells, and release either discards a chain of fewer than three cells or hands it to
 * tick() for timed removal. Removal, the cross item from activate and spawnBlockers all share the
 * selection list, startTick/endTick and the busy flag. tick() drains selection at a pace set by
 * pendingType, queues falling animations when state ticks reach endTick, and calls reset() once
 * every fall has landed. render() draws the layered board each frame and advances the grade and
 * full-screen effect animations as it draws.
 */
package com.alvaza.city.smash.Star6731;

import java.util.ArrayList;
import java.util.Iterator;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Grid {
   /**
    * Zero means no chain is in progress; otherwise it holds the color every further cell of the
    * chain must match.
    */
   private byte chainColor = 0;//当前连线的颜色
   /**
    * -1 means no effect; 1, 2 and 4 are the cases drawEffects handles.
    */
   private byte effect = -1;//全屏特效状态
   /**
    * Frame counter for drawEffects, advanced once per render and zeroed by setEffect.
    */
   private int tick = 0;
   /**
    * -1 is idle; tick() sets it to 0 when the last chain cell is removed, then drawGrade steps it
    * once per render up to 13.
    */
   private int gradeStage = -1;//评价状态 动画顺序
   private byte gradeLevel = -1;//评价等级
   /**
    * -1 means no countdown is shown; see case 4 in drawEffects.
    */
   private byte countdownValue = -1;
   /**
    * Passed to Candy.randomColor for every new color; setDifficulty caps it at 8.
    */
   private byte colorCount = 3;//起始颜色数
   /**
    * Set when an action starts and cleared only by resetBoard, so input and new actions are
    * refused until all falls land.
    */
   private boolean busy = false;
   /**
    * State tick on which tick() queues the falls; it also bounds the removal phase.
    */
   private int endTick = -1;
   /**
    * State tick the current action began; tick() measures elapsed time from it.
    */
   private int startTick = -1;
   /**
    * Chooses the removal pace in tick(): -1 for a released chain, 8 for the cross from activate, 7
    * for spawnBlockers.
    */
   private byte pendingType = -1;
   /**
    * Indexed [row][col] with row 0 at the top, since y grows with row and queueFalls moves colors
    * toward row 5.
    */
   public Candy[][] cells = new Candy[6][6];
   /**
    * int[]{row, col} entries in the order they were chosen; tick() removes from the front.
    */
   public ArrayList selection;
   /**
    * Connector line animations, one per link of the chain, so effects[k] joins selection entries k
    * and k+1.
    */
   private ArrayList effects;
   /**
    * Drop animations; while non-empty, tick() waits for all of them to reach their target before
    * resetting.
    */
   private ArrayList falls;

   /**
    * Fills the board with random colors from the starting three and loads sprite and digit assets
    * through Game.gameInstance, which must already exist.
    */
   public Grid() {
      for(byte row = 0; row < 6; ++row) {
         for(int col = 0; col < 6; ++col) {
            this.cells[row][col] = new Candy(row, col, Candy.randomColor(this.colorCount));
         }
      }

      this.selection = new ArrayList();
      this.effects = new ArrayList();
      this.falls = new ArrayList();
      Game.gameInstance.loadSpriteSet("red_s", 20);
      Game.gameInstance.loadSpriteSet("red", 10);
      Game.gameInstance.loadSpriteSet("green_s", 20);
      Game.gameInstance.loadSpriteSet("green", 20);
      Game.gameInstance.loadSpriteSet("blue", 20);
      Game.gameInstance.loadSpriteSet("blue_s", 20);
      Game.gameInstance.loadSpriteSet("yellow", 20);
      Game.gameInstance.loadSpriteSet("yellow_s", 20);
      Game.gameInstance.loadSpriteSet("cyan", 8);
      Game.gameInstance.loadSpriteSet("cyan_s", 20);
      Game.gameInstance.loadSpriteSet("gray", 20);
      Game.gameInstance.loadSpriteSet("gray_s", 20);
      Game.gameInstance.loadSpriteSet("black", 20);
      Game.gameInstance.loadSpriteSet("black_s", 20);
      Game.gameInstance.loadSpriteSet("purple", 20);
      Game.gameInstance.loadSpriteSet("purple_s", 20);
      Game.gameInstance.loadSpriteSet("rotate", 16);
      Game.gameInstance.loadSpriteSet("booming", 10);
      Game.gameInstance.loadSpriteSet("boom_fire", 6);
      Game.gameInstance.loadSpriteSet("fan", 5);
      Game.gameInstance.loadSpriteSet("hammer", 5);
      Game.gameInstance.loadSpriteSet("cube_refresh", 3);
      Game.gameInstance.loadSpriteSet("grade", 5);
      Game.gameInstance.loadDigits("orange41");
      Game.gameInstance.loadDigits("shuzi_er");
      Game.gameInstance.loadFrames("shuzi", 11);
      Game.gameInstance.loadFrames("left_time_num", 6);
   }
   /**
    * Runs a 12-frame animation of the image keyed "grade" plus gradeLevel, one step per call:
    * frames 1 to 3 rise from y 358 to 314 while scaling 0.4 to 0.8, frames 4 to 9 hold at 290,
    * frames 10 to 12 rise to 224 while shrinking from 0.8 to 0.4, and frame 13 returns both fields
    * to -1.
    */
   private void drawGrade(Graphics gHelper) {
      if (this.gradeStage != -1) {
         ++this.gradeStage;
         if (this.gradeStage < 4) {
            GraphicsUtil.drawImage(gHelper, (Image)Game.gameInstance.images.get("grade" + this.gradeLevel), 275, 380 - this.gradeStage * 22, 3, 0.2F + (float)this.gradeStage * 0.2F);
         } else if (this.gradeStage < 10) {
            gHelper.drawImage((Image)Game.gameInstance.images.get("grade" + this.gradeLevel), 275, 290, 3);
         } else if (this.gradeStage < 13) {
            GraphicsUtil.drawImage(gHelper, (Image)Game.gameInstance.images.get("grade" + this.gradeLevel), 275, 290 - (this.gradeStage - 9) * 22, 3, 1.0F - (float)(this.gradeStage - 9) * 0.2F);
         } else {
            this.gradeStage = -1;
            this.gradeLevel = -1;
         }

      }
   }
   /**
    * Returns every cell and field to the idle state. With randomize false, only cells whose color
    * is 0 get a new color, so colors placed by queueFalls or loadPattern survive. Points go back
    * to 10, the base that releaseChain adds to.
    */
   private void resetBoard(boolean randomize) {
      for(int row = 0; row < 6; ++row) {
         for(int col = 0; col < 6; ++col) {
            if (randomize) {
               this.cells[row][col].color = Candy.randomColor(this.colorCount);
            }

            if (this.cells[row][col].color == 0) {
               this.cells[row][col].color = Candy.randomColor(this.colorCount);
            }

            this.cells[row][col].countdown = GraphicsUtil.nextRandom(50);
            this.cells[row][col].points = 10;
            this.cells[row][col].setState((byte)0);
         }
      }

      this.pendingType = -1;
      this.gradeLevel = -1;
      this.busy = false;
      this.countdownValue = -1;
      this.gradeStage = -1;
      this.effect = -1;
      this.endTick = -1;
      this.startTick = -1;
      this.chainColor = 0;
      // Clearing falls here is what stops tick() from calling reset() again on the next frame.
      this.selection.clear();
      this.effects.clear();
      this.falls.clear();
   }
   /**
    * Draws the full-screen effect named by effect and ends it on its own: effect 1 after 20
    * frames, effect 2 after 30, and effect 4 after 15 frames of the countdown number.
    */
   private void drawEffects(Graphics painter) {
      float scale;
      ++this.tick;
      // phase repeats 0 to 19; the pulse scale climbs from 0.95 by 0.02 to 1.13 over phases 0 to
      // 9, then falls from 1.15 to 0.97 over phases 10 to 19.
      int phase = (this.tick - 1) % 20;
      switch(this.effect) {
      case 1:
         scale = phase < 10 ? 0.95F + (float)phase * 0.02F : 1.15F + (float)(10 - phase) * 0.02F;
         GraphicsUtil.drawImageScaled(painter, (Image)Game.gameInstance.images.get("faguang1"), 275, 470, 3, scale, 10.0F * (float)this.tick);
         GraphicsUtil.drawImageScaled(painter, (Image)Game.gameInstance.images.get("prop3"), 275, 470, 3, 1.0F, 0.0F);
         if (this.tick >= 20) {
            this.tick = 0;
            this.setEffect((byte)-1);
         }
         break;
      case 2:
         scale = phase < 10 ? 0.95F + (float)phase * 0.02F : 1.15F + (float)(10 - phase) * 0.02F;
         GraphicsUtil.drawImageScaled(painter, (Image)Game.gameInstance.images.get("faguang1"), 275, 470, 3, scale, 10.0F * (float)this.tick);
         // (tick - 1) / 3 % 3 picks frame 0, 1 or 2, changing every three frames.
         painter.drawImage((Image)Game.gameInstance.images.get("cube_refresh" + (this.tick - 1) / 3 % 3), 275, 470, 3);
         if (this.tick >= 30) {
            this.tick = 0;
            this.setEffect((byte)-1);
         }
         break;
      case 4:
         // The number slides in over frames 1 to 4 (x 486 down to 324, scale 0.5 to 0.95), holds
         // at x 275 and scale 1.1 for frames 5 to 11, slides out over frames 12 to 15 (x 221 to
         // 59, scale 1.05 to 0.6), and clears at frame 16.
         if (this.countdownValue > 0) {
            if (this.tick < 5) {
               Game.gameInstance.drawNumber(painter, "left_time_num", (int)this.countdownValue, 540 - this.tick * 54, 470, 2, 0.5F + (float)(this.tick - 1) * 0.15F);
            } else if (this.tick < 12) {
               Game.gameInstance.drawNumber(painter, "left_time_num", (int)this.countdownValue, 275, 470, 2, 1.1F);
            } else if (this.tick < 16) {
               Game.gameInstance.drawNumber(painter, "left_time_num", (int)this.countdownValue, 275 - (this.tick - 11) * 54, 470, 2, 1.2F - (float)(this.tick - 11) * 0.15F);
            } else {
               this.countdownValue = -1;
               this.setEffect((byte)-1);
            }
         } else if (this.countdownValue == 0) {
            this.countdownValue = -1;
            this.setEffect((byte)-1);
         }
      }

   }
   /**
    * Linear scan of the chain; it keeps a cell from joining twice and lets spawnBlockers avoid
    * repeats.
    */
   private boolean isSelected(int row, int col) {
      if (this.selection != null && !this.selection.isEmpty()) {
         Iterator iterator = this.selection.iterator();
         while(iterator.hasNext()) {
            int[] cell = (int[])iterator.next();
            if (cell[0] == row && cell[1] == col) {
               return true;
            }
         }
         return false;
      }
      return false;
   }
   /**
    * 545 and 740 are 5 and 200 plus six 90-pixel cells, matching the (x - 5) / 90 and (y - 200) /
    * 90 cell lookups in the touch handlers.
    */
   private boolean inBoard(int x, int y) {
      return GraphicsUtil.isWithinBounds(x, y, 5, 200, 545, 740);
   }
   /**
    * Fills every empty cell (color 0), working bottom-up in each column. An empty cell takes the
    * color of the nearest non-empty cell above, which then becomes empty and is filled later in
    * the same scan. When nothing above remains, a new random color enters from the offset-th slot
    * above the board. Example: with rows 4 and 5 emptied, rows 3 to 0 move down to rows 5 to 2,
    * and rows 1 and 0 get new colors from rows -1 and -2.
    */
   private void queueFalls() {
      // Keeps a second call from stacking duplicate drops while earlier ones are still running.
      if (this.falls.isEmpty()) {
         for(int col = 0; col < 6; ++col) {
            int offset = 0;
            for(int row = 5; row >= 0; --row) {
               if (this.cells[row][col].color == 0) {
                  this.cells[row][col].setState((byte)1);
                  boolean searching = true;
                  // 从上方找到第一个非空格子落下
                  for(int above = row - 1; above >= 0; --above) {
                     if (this.cells[above][col].color != 0 && searching) {
                        FrameAnimation fall = new FrameAnimation(this.cells[above][col].getImage(0), 1);
                        // The duration argument is 3 per row crossed, so longer drops take
                        // proportionally longer.
                        fall.moveTo(Candy.cellCenterX(row, col), Candy.cellCenterY(row, col), Candy.cellCenterX(above, col), Candy.cellCenterY(above, col), (row - above) * 3);
                        fall.setMaxLoops(-1);
                        fall.start();
                        this.falls.add(fall);
                        // Colors move at once and only the drawn sprite travels, so the board data
                        // is already settled when the animation starts.
                        this.cells[row][col].color = this.cells[above][col].color;
                        this.cells[above][col].color = 0;
                        searching = false;
                     }
                  }

                  // 上方没有可落下的格子时从棋盘外生成新糖果
                  if (this.cells[row][col].color == 0) {
                     ++offset;
                     this.cells[row][col].color = Candy.randomColor(this.colorCount);
                     FrameAnimation spawn = new FrameAnimation(this.cells[row][col].getImage(0), 1);
                     // Starts offset rows above the board, so successive new candies in a column
                     // stack up instead of overlapping.
                     spawn.moveTo(this.cells[row][col].getCenterX(), this.cells[row][col].getCenterY(), Candy.cellCenterX(-offset, col), Candy.cellCenterY(-offset, col), (offset + row) * 3);
                     spawn.setMaxLoops(-1);
                     spawn.start();
                     this.falls.add(spawn);
                  }
               }
            }
         }

      }
   }
   public byte getMode() {
      return this.chainColor;
   }
   public void setMode(byte shapeState) {
      this.chainColor = shapeState;
   }
   /**
    * Acts only while idle with no chain. If button 4 or 6 is hovered, the touch spends one of
    * items[0] or items[2] and calls activate with type 1 or 10 on the touched cell of the game's
    * grid. Otherwise it starts a chain at that cell and fixes chainColor to that cell's color.
    */
   public void handleTouch(int x, int y) {
      if (!this.busy) {
         if (this.chainColor == 0) {
            if (this.inBoard(x, y)) {
               if (Game.gameInstance.buttons[4].isHovered()) {
                  Game.gameInstance.buttons[4].setHovered(false);
                  Game.gameInstance.grid.activate(1, (y - 200) / 90, (x - 5) / 90);
                  Game.gameInstance.items[0]--;
                  Game.gameInstance.playEffect(56);
               } else if (Game.gameInstance.buttons[6].isHovered()) {
                  Game.gameInstance.buttons[6].setHovered(false);
                  Game.gameInstance.grid.activate(10, (y - 200) / 90, (x - 5) / 90);
                  Game.gameInstance.items[2]--;
                  Game.gameInstance.playEffect(58);
               } else {
                  int col = (x - 5) / 90;
                  int row = (y - 200) / 90;
                  this.cells[row][col].setState((byte)2);
                  this.selection.add(new int[]{row, col});
                  this.chainColor = this.cells[row][col].color;
                  Game.gameInstance.playEffect(0);
               }
            }
         }
      }
   }
   /**
    * Starts an item action unless busy. Type 1 changes only the touched cell's state. Type 10
    * queues the cell plus up to five cells in each direction in a cross and sets pendingType 8 so
    * tick() clears them.
    */
   public void activate(int type, int row, int col) {
      if (!this.busy) {
         this.busy = true;
         if (type == 1) {
            this.cells[row][col].setState((byte)5);
         } else if (type == 10) {
            this.pendingType = 8;
            this.cells[row][col].setState((byte)-2);
            this.selection.add(new int[]{row, col});

            // 十字形范围
            for(int distance = 1; distance < 6; ++distance) {
               if (row - distance >= 0) {
                  this.cells[row - distance][col].setState((byte)-2);
                  this.selection.add(new int[]{row - distance, col});
               }

               if (col + distance < 6) {
                  this.cells[row][col + distance].setState((byte)-2);
                  this.selection.add(new int[]{row, col + distance});
               }

               if (row + distance < 6) {
                  this.cells[row + distance][col].setState((byte)-2);
                  this.selection.add(new int[]{row + distance, col});
               }

               if (col - distance >= 0) {
                  this.cells[row][col - distance].setState((byte)-2);
                  this.selection.add(new int[]{row, col - distance});
               }
            }
         }

         // One tick per queued cell plus 12 before the falls begin; type 1 queues nothing, so with
         // an empty selection this is just 12 ticks.
         this.endTick = Game.gameInstance.getStateTicks() + this.selection.size() + 7 + 5;
         this.startTick = Game.gameInstance.getStateTicks();
      }

   }
   /**
    * Draws back to front inside the board clip: chain lines, candies, per-cell effects, falling
    * sprites, then the grade and full-screen effects on top. The last two also advance their own
    * frame counters, so they run at the render rate.
    */
   public void render(Graphics painter) {
      painter.setClip(0, 190, 550, 560);
      if (!this.effects.isEmpty()) {
         for(int i = 0; i < this.effects.size(); ++i) {
            ((FrameAnimation)this.effects.get(i)).draw(painter);
         }
      }

      for(int row = 0; row < 6; ++row) {
         for(int col = 0; col < 6; ++col) {
            this.cells[row][col].draw(painter);
         }
      }

      for(int row = 0; row < 6; ++row) {
         for(int col = 0; col < 6; ++col) {
            this.cells[row][col].paintEffect(painter);
         }
      }

      if (!this.falls.isEmpty()) {
         for(int i = 0; i < this.falls.size(); ++i) {
            ((FrameAnimation)this.falls.get(i)).draw(painter);
         }
      }

      this.drawGrade(painter);
      this.drawEffects(painter);
      // Restores a full-screen clip after the board is drawn.
      painter.setClip(0, 0, 540, 960);
   }
   /**
    * Copies colors from a 6x6 array into the cells; states and the chain are left unchanged.
    */
   public void loadPattern(byte[][] cellValues) {
      for(int row = 0; row < 6; ++row) {
         for(int col = 0; col < 6; ++col) {
            this.cells[row][col].color = cellValues[row][col];
         }
      }

   }
   /**
    * Drops the whole board in from above, optionally re-rolling every color first. The cell in row
    * r starts 6 - r rows above the board, and the duration argument (gap + row) * 3 comes to 18
    * for every cell, so all columns land together. tick() then resets once all have arrived.
    * Returns false without any change when busy.
    */
   public boolean refill(boolean resetFirst) {
      if (!this.busy) {
         if (resetFirst) {
            this.resetAll();
         }

         this.busy = true;

         for(int col = 0; col < 6; ++col) {
            int gap = 0;
            for(int row = 5; row >= 0; --row) {
               ++gap;
               this.cells[row][col].setState((byte)1);
               FrameAnimation fall = new FrameAnimation(this.cells[row][col].getImage(0), 1);
               fall.moveTo(this.cells[row][col].getCenterX(), this.cells[row][col].getCenterY(), Candy.cellCenterX(-gap, col), Candy.cellCenterY(-gap, col), (gap + row) * 3);
               fall.setMaxLoops(-1);
               fall.start();
               this.falls.add(fall);
            }
         }

         return true;
      }
      return false;
   }
   public int getTargetTicks() {
      return this.endTick;
   }
   /**
    * Shows value through effect 4; setEffect zeroes the frame counter first, so the slide-in
    * starts at frame 1.
    */
   public void startCountdown(byte value) {
      this.setEffect((byte)4);
      this.countdownValue = value;
   }
   /**
    * Extends the chain when the touch lands on one of the eight neighbors of the last cell,
    * diagonals included, and that neighbor has the chain's color. Touching the second-to-last cell
    * instead steps the chain back by one. With an empty selection it starts a new chain, as
    * handleTouch does.
    */
   public void dragSelect(int x, int y) {
      if (this.inBoard(x, y)) {
         if (!this.busy) {
            int col = (x - 5) / 90;
            int row = (y - 200) / 90;
            if (this.selection.isEmpty()) {
               this.cells[row][col].setState((byte)2);
               this.selection.add(new int[]{row, col});
               this.chainColor = this.cells[row][col].color;
               Game.gameInstance.playEffect(0);
            } else {
               for(int rowStep = -1; rowStep < 2; ++rowStep) {
                  for(int colStep = -1; colStep < 2; ++colStep) {
                     // Skipping offset 0,0 means the touched cell is never the last cell itself,
                     // so a selected neighbor implies at least two entries and index size - 2
                     // below is valid.
                     if (rowStep != 0 || colStep != 0) {
                        int neighborRow = this.lastRow() + rowStep;
                        int neighborCol = this.lastCol() + colStep;
                        if (neighborRow > -1 && neighborCol > -1 && neighborRow < 6 && neighborCol < 6) {
                           if (row == neighborRow && col == neighborCol) {
                              if (this.cells[row][col].color == this.chainColor) {
                                 if (!this.isSelected(row, col)) {
                                    this.cells[row][col].setState((byte)2);
                                    this.selection.add(new int[]{row, col});
                                    FrameAnimation line = new FrameAnimation(new Image[]{(Image)Game.gameInstance.images.get("selected_line0"), (Image)Game.gameInstance.images.get("selected_line1"), (Image)Game.gameInstance.images.get("selected_line2")});
                                    // neighborRow - rowStep and neighborCol - colStep give the
                                    // last cell, so the line runs from it to the new cell; its
                                    // rotation arguments are transition[2] times -45.
                                    int[] transition = Candy.getTransition(neighborRow - rowStep, neighborCol - colStep, neighborRow, neighborCol);
                                    line.setStart(transition[0], transition[1]);
                                    line.rotateTo(-45.0F * (float)transition[2], -45 * transition[2], 1);
                                    line.setTicksPerFrame(4);
                                    line.setMaxLoops(-1);
                                    line.start();
                                    this.effects.add(line);
                                    // The sound index rises with chain length and is capped at 24:
                                    // the second cell plays 1, and the 25th and later cells play
                                    // 24.
                                    int sfx = this.selection.size() - 1;
                                    if (sfx > 24) {
                                       sfx = 24;
                                    }

                                    Game.gameInstance.playEffect(sfx);
                                 } else if (row == ((int[])this.selection.get(this.selection.size() - 2))[0] && col == ((int[])this.selection.get(this.selection.size() - 2))[1]) {
                                    // 退回到上一个格子时撤销最后一次选择
                                    this.cells[this.lastRow()][this.lastCol()].setState((byte)0);
                                    // After the last cell is removed the size is n - 1, so effects
                                    // index n - 2 is the line that led to that cell.
                                    this.selection.remove(this.selection.size() - 1);
                                    this.effects.remove(this.selection.size() - 1);
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }
   /**
    * Ends a drag. Returns 0 when busy or with no chain, and 1 when a chain of one or two cells is
    * dropped and the board restored. For three or more cells it returns the chain length and
    * commits the cells for tick() to remove; only in that case does chainColor stay set.
    */
   public byte releaseChain(int x, int y) {
      byte result = 0;

      if(!this.busy) {
         if(!this.selection.isEmpty()) {
            int count = this.selection.size();
            if(count >= 3) {
               this.busy = true;
               // Two ticks per cell for one-by-one removal plus 15 before the falls; for example,
               // five cells put endTick 25 ticks ahead.
               this.endTick = Game.gameInstance.getStateTicks() + (this.selection.size() << 1) + 10 + 5;

               for(int i = 0; i < this.selection.size(); ++i) {
                  // The i-th cell gains i * 10 on top of the 10 set by resetBoard, so a four-cell
                  // chain scores 10, 20, 30 and 40.
                  this.cells[((int[])this.selection.get(i))[0]][((int[])this.selection.get(i))[1]].points += i * 10;
               }

               this.startTick = Game.gameInstance.getStateTicks();
               // Grade bands: 3 to 4 cells give 0, 5 to 8 give 1, 9 to 16 give 2, 17 to 30 give 3,
               // and more give 4.
               if(count <= 4) {
                  this.gradeLevel = 0;
               } else if(count <= 8) {
                  this.gradeLevel = 1;
               } else if(count <= 16) {
                  this.gradeLevel = 2;
               } else if(count <= 30) {
                  this.gradeLevel = 3;
               } else {
                  this.gradeLevel = 4;
               }

               // A chain holds at most 36 cells, which fits in a byte.
               byte removed = (byte)this.selection.size();
               return removed;
            }

            // The chain is too short, so every cell returns to state 0 and the lines are dropped.
            int row = 0;
            while(row < 6) {
               int col = 0;
               while(true) {
                  if(col >= 6) {
                     break;
                  }

                  this.cells[row][col].setState((byte)0);
                  ++col;
               }

               ++row;
            }

            this.selection.clear();
            this.effects.clear();
            this.chainColor = 0;
            return 1;
         }

         this.chainColor = 0;
         return result;
      }

      this.chainColor = 0;
      return result;
   }
   /**
    * Zeroing tick makes each new effect start its timeline from frame 1.
    */
   public void setEffect(byte newEffect) {
      this.tick = 0;
      this.effect = newEffect;
      switch(this.effect) {
      }
   }

   public boolean isBusy() { return this.busy;
   }
   public void setBusy(boolean busy) {
      this.busy = busy;
   }
   public void reset() {
      this.resetBoard(false);
   }
   /**
    * Levels above 8 use 8 colors and lower values pass through unchanged, so 5 gives five colors.
    */
   public void setDifficulty(byte level) {
      byte count;
      if(level > 8) {
         count = 8;
      } else {
         count = level;
      }

      this.colorCount = count;
   }
   /**
    * Like reset(), but also re-rolls every color.
    */
   public void resetAll() {
      this.resetBoard(true);
   }
   /**
    * Returns 0 when there is no chain, the same value as a real row 0.
    */
   public int lastRow() {
      return this.selection != null && !this.selection.isEmpty()?((int[])this.selection.get(this.selection.size() - 1))[0]:0;
   }
   public int lastCol() {
      return this.selection != null && !this.selection.isEmpty()?((int[])this.selection.get(this.selection.size() - 1))[1]:0;
   }
   /**
    * Picks six distinct random cells not already in the selection, marks each with state -2 and
    * stamps its countdown with the current state tick. tick() then clears them one every five
    * ticks under pendingType 7. Returns false when busy.
    */
   public boolean spawnBlockers() {
      if(!this.busy) {
         this.busy = true;
         int row = GraphicsUtil.nextRandom(6);
         int col = GraphicsUtil.nextRandom(6);
         int i = 0;
         while(i < 6) {
            // Re-rolls until the cell is not yet chosen; entries added below also count, which
            // keeps the six cells distinct.
            while(this.isSelected(row, col)) {
               row = GraphicsUtil.nextRandom(6);
               col = GraphicsUtil.nextRandom(6);
            }

            this.cells[row][col].setState((byte)-2);
            this.cells[row][col].countdown = Game.gameInstance.getStateTicks();
            this.selection.add(new int[] {row, col});
            ++i;
         }

         // From an empty selection this is 37 ticks: tick() removes a cell when remaining % 5 ==
         // 1, that is at remaining 36, 31, 26, 21, 16 and 11, and the falls start 11 ticks after
         // the last removal.
         this.endTick = Game.gameInstance.getStateTicks() + this.selection.size() * 5 + 2 + 5;
         this.startTick = Game.gameInstance.getStateTicks();
         this.pendingType = 7;
         return true;
      }
      return false;
   }
   /**
    * Shorthand for refill with a full color re-roll.
    */
   public boolean refill() {
      return this.refill(true);
   }
   /**
    * Drives the removal phase and starts the falls on the exact tick endTick, so no call may skip
    * that tick. Once every fall has reached its target, it resets the board.
    */
   public void tick() {
      int remaining;
      if((remaining = this.endTick - Game.gameInstance.getStateTicks()) > 0 && !this.selection.isEmpty()) {
         int elapsed = Game.gameInstance.getStateTicks() - this.startTick;
         if(this.pendingType == -1) {
            // Odd elapsed ticks remove the front cell, so n cells are gone by elapsed 2n - 1,
            // ahead of endTick at 2n + 15; the matching front line is removed with it.
            if(elapsed % 2 == 1) {
               this.cells[((int[])this.selection.get(0))[0]][((int[])this.selection.get(0))[1]].setState((byte)3);
               this.selection.remove(0);
               // The last cell is gone, so the grade animation in drawGrade starts here.
               if(this.selection.isEmpty()) {
                  this.gradeStage = 0;
                  Game.gameInstance.playEffect(64);
               }

               if(!this.effects.isEmpty()) {
                  this.effects.remove(0);
               }
            }
         } else if(this.pendingType == 8) {
            // The center leaves while elapsed is at most 1; after that, each even tick takes up to
            // four entries, one ring of the cross.
            if(elapsed <= 1) {
               this.cells[((int[])this.selection.get(0))[0]][((int[])this.selection.get(0))[1]].setState((byte)8);
               this.selection.remove(0);
            } else if(elapsed % 2 == 0) {
               for(int i = 0; i < 4 && !this.selection.isEmpty(); ++i) {
                  this.cells[((int[])this.selection.get(0))[0]][((int[])this.selection.get(0))[1]].setState((byte)8);
                  this.selection.remove(0);
               }
            }
         } else if(this.pendingType == 7 && remaining % 5 == 1) {
            this.cells[((int[])this.selection.get(0))[0]][((int[])this.selection.get(0))[1]].setState((byte)7);
            this.selection.remove(0);
         }
      }

      // Uses equality rather than >=, so the falls are queued once per action.
      if(Game.gameInstance.getStateTicks() == this.endTick) {
         this.queueFalls();
      }

      // Breaks at the first drop still moving; allLanded is set only if the scan passes every
      // drop.
      if(!this.falls.isEmpty()) {
         boolean allLanded = false;
         int index = 0;
         while(true) {
            if(index >= this.falls.size()) {
               allLanded = true;
               break;
            }

            if(!((FrameAnimation)this.falls.get(index)).isAtTarget()) {
               break;
            }

            ++index;
         }

         if(allLanded) {
            // reset() clears falls and busy, which returns the board to input.
            this.reset();
         }
      }

   }
}
