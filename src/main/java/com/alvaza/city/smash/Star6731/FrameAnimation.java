/*
 * Plays a frame animation that can also glide between two points, scale and wobble while it is
 * drawn. Frames come either from a horizontal strip cut into equal slices or from a ready image
 * array. Each draw(Graphics) call paints the current frame at posX/posY and then runs update(),
 * which steps the move and scale tweens and advances the frame counter, so drawing acts as the
 * clock. endMode is shared by the move and scale tweens and decides whether each one repeats,
 * reverses or stops when it ends. Nothing is drawn or advanced until start() sets playing.
 */
package com.alvaza.city.smash.Star6731;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 动画类 
 * 蒙太奇类
 */
public class FrameAnimation
{
	
	public int ticksPerFrame; // 一帧画面的间隔刷新次数
	
	public int posY;
	
	public int posX;
	
	/**
	 * Move end point; posX/posY are snapped to it when moveTicks reaches zero.
	 */
	private int targetX;
	
	private int targetY;
	
	/**
	 * Counts down once per update; while it is above zero, update() does not stop playback.
	 */
	private int moveTicks; // 移动步数
	
	private Image image; // 动画图片
	
	private int frameCount; // 动画帧
	
	private int frame; // 当前动画帧
	
	private int maxLoops; // 最大循环次数
	
	private int loopCount; // 当前循环次数
	
	private int frameTicks; // 画面走帧间隔次数
	
	public boolean playing; // 是否开始播放
	
	private Image[] frames; // 动画帧图片
	
	private int cycleCount; // 当前动画周期
	
	private int startX; // 起始点X坐标
	
	private int startY; // 起始点Y坐标
	
	public FrameAnimation()
	{
		ticksPerFrame = 1; //每一帧的刷新频次
		frameCount = 1; //初始化动画帧
		maxLoops = 1; //最大循环次数为1
		loopCount = 0; // 当前循环次数
		frameTicks = 0;
		playing = false;
		mirrored = false;
		anchor = 3;
		endMode = -1;
		wobble = false;
		wobblePeriod = 1;
		wobbleTimer = 1;
		wobbleAmplitude = 3;
		wobbleDirection = false;
		scale = 1F;
		startScale = 1F;
		targetScale = 1F;
		angle = 0.0F;
		targetAngle = 0.0F;
	}
	
	/**
	 * Cuts the strip into count equal-width frames; the strip itself is not kept afterwards.
	 */
	public FrameAnimation(Image strip, int count)
	{
		ticksPerFrame = 1; // 每一帧的刷新频次
		frameCount = 1; //初始化动画帧
		maxLoops = 1; //最大循环次数为1
		loopCount = 0; // 当前循环次数
		frameTicks = 0;
		playing = false;
		mirrored = false;
		anchor = 3;
		endMode = -1;
		wobble = false;
		wobblePeriod = 1;
		wobbleTimer = 1;
		wobbleAmplitude = 3;
		wobbleDirection = false;
		scale = 1F;
		startScale = 1F;
		targetScale = 1F;
		angle = 0.0F;
		targetAngle = 0.0F;
		
		this.image = strip;
		splitFrames(count);
	}
	
	/**
	 * Keeps the given array by reference, so frameCount is its length and later changes to its
	 * elements show up when drawn.
	 */
	public FrameAnimation(Image[] images)
	{
		ticksPerFrame = 1; // 每一帧的刷新频次
		frameCount = 1; //初始化动画帧
		maxLoops = 1; //最大循环次数为1
		loopCount = 0; // 当前循环次数
		frameTicks = 0;
		playing = false;
		mirrored = false;
		anchor = 3;
		endMode = -1;
		wobble = false;
		wobblePeriod = 1;
		wobbleTimer = 1;
		wobbleAmplitude = 3;
		wobbleDirection = false;
		scale = 1F;
		startScale = 1F;
		targetScale = 1F;
		angle = 0.0F;
		targetAngle = 0.0F;
		
		frameCount = images.length;
		this.frames = images;
	}
	
	/**
	 * Static helper that passes the source region, anchor, transform, scale and rotation to the
	 * Graphics drawRegion overload that takes scale and rotation.
	 */
	public static final void drawFrame(Graphics g, Image imgSrc,
			int xSrc, int ySrc, int frameWidth, int frameHeight,
			int x, int y, int anchor, int transform, float scale, float rotate)
	{
		g.drawRegion(imgSrc, xSrc, ySrc, frameWidth, frameHeight, transform,
				x, y, anchor, scale, rotate);
	}
	
	private void splitFrames(int count)
	{
		frameCount = count;
		frames = new Image[frameCount];
		for (int i = 0; i < frameCount; i++)
		{
			// Each slice is width / count pixels wide at x = width / count * i, e.g. a 100-pixel
			// strip with count 3 gives 33-pixel frames at x 0, 33 and 66, and the last pixel
			// column is dropped.
			frames[i] = Image.createImage(image, 
					(image.getWidth() / frameCount) * i, 0, image.getWidth() / frameCount, image.getHeight(), 
					10);
		}
		// From here on only the cut frames are held.
		image = null;
	}
	
	private void advanceMove()
	{
		if (moveTicks > 0)
		{
			moveTicks--;
			posX += stepX;
			posY += stepY;
			// stepX/stepY are whole-pixel steps from integer division, so the last tick snaps to
			// the target to absorb the remainder; e.g. moving 0 to 10 over 3 ticks goes 3, 6, then
			// 10.
			if (moveTicks <= 0)
			{
				// 动画停止点位置
				posX = targetX;
				posY = targetY;
				
				switch (endMode)
				{
				// Mode 0 restarts from the saved start toward the same target and keeps mode 0, so
				// the move repeats until endMode changes.
				case 0:
					// 从起始点重新移动到停止点
					moveTo(posX, posY, startX, startY, moveDuration, 0);
					break;
				// Mode 1 swaps start and target at each end and keeps mode 1, so the object moves
				// back and forth.
				case 1:
					// 从当前停止点返回起始点
					moveTo(startX, startY, posX, posY, moveDuration, 1);
					break;
				default:
					break;
				}
			}
		}
	}
	
	private void advanceScale()
	{
		if (scaleTicks > 0)
		{
			scaleTicks--;
			// Float sums rarely land exactly on targetScale, but the end-of-tween branch below
			// still leaves the exact value, either directly or through scaleTo, which starts the
			// reverse leg at targetScale.
			if (scale != targetScale)
	        {
	            scale += scaleStep;
	        }
			if (scaleTicks <= 0)
			{
				switch (endMode)
				{
				// Reverse leg from targetScale back to startScale; endMode stays 1, so scaling
				// ping-pongs.
				case 1:
					float s = startScale;
					scaleTo(targetScale, s, scaleDuration);
					break;
				default:
					// 停在目标大小
					scale = targetScale;
					break;
				}
			}
		}
	}
	
	public void update()
	{
		if (!playing)
		{
			return;
		}
		
		advanceMove();
		advanceScale();
		
		frameTicks++;
		// The frame advances once every ticksPerFrame updates; e.g. 4 frames with ticksPerFrame 2
		// wrap to frame 0 after 8 updates and count one loop.
		if (frameTicks >= ticksPerFrame)
		{
			frameTicks = 0;
			if (frame + 1 >= frameCount) 
			{
				// A loop is counted when the last frame finishes; playback stops only once
				// maxLoops is reached and both the move and scale tweens are done, so a repeating
				// endMode keeps it playing.
				loopCount++;
				// 当前播放次数大于等于设定的最大循环次数，就停止播放 -1 表示永远播放
				if ((loopCount >= maxLoops) && maxLoops != -1 && moveTicks <= 0 && scaleTicks <= 0)
				{
					playing = false;
				}
			}
			// 下一帧未超出帧数则前进一帧，否则回到第0帧
			frame = frame + 1 < frameCount ? frame + 1 : 0;
		}
	}
	
	/**
	 * 缩放图标至指定大小 原大小为startScale
	 */
	public void scaleTo(float startScale, float targetScale, int duration)
	{
		this.startScale = startScale;
		this.scale = startScale;
		this.targetScale = targetScale;
		this.scaleDuration = duration;
		scaleTicks = duration;
		// Per-tick increment, e.g. 1.0 to 2.0 over 4 ticks gives 0.25.
		scaleStep = (this.targetScale - scale) / (float)scaleDuration;
	}
	
	/**
	 * 缩放图标至指定大小（增加结束模式） 原大小为startScale
	 */
	public void scaleTo(float startScale, float targetScale, int duration, int endMode)
	{
		scaleTo(startScale, targetScale, duration);
		setEndMode(endMode);
	}
	
	/**
	 * 设置2帧画面切换的时间
	 */
	public void setTicksPerFrame(int ticksPerFrame)
	{
		this.ticksPerFrame = ticksPerFrame;
	}
	
	/**
	 * 设置起始位置（停止点也是起始点）
	 */
	public void setStart(int x, int y)
	{
		startX = x;
		startY = y;
		posX = startX;
		posY = startY;
		// Target equals start, so any move is cancelled and isAtTarget() returns true.
		targetX = startX;
		targetY = startY;
		endMode = -1;
		moveDuration = 0;
		moveTicks = 0;
	}
	
	/**
	 * 图标从起始点移动到目标点
	 */
	public void moveTo(int targetX, int targetY, int startX, int startY, int duration)
	{
		this.startX = startX;
		this.startY = startY;
		posX = startX;
		posY = startY;
		this.targetX = targetX;
		this.targetY = targetY;
		moveDuration = duration;
		this.moveTicks = moveDuration;
		// duration is the tick count and the divisor for the integer step; e.g. 0 to 10 over 4
		// ticks steps by 2 and the final snap supplies the rest.
		stepX = (this.targetX - posX) / moveTicks;
		stepY = (this.targetY - posY) / moveTicks;
	}
	
	/**
	 * 图标从起始点移动到目标点（增加结束模式）
	 */
	public void moveTo(int targetX, int targetY, int startX, int startY, int duration, int endMode)
	{
		moveTo(targetX, targetY, startX, startY, duration);
		setEndMode(endMode);
	}
	
	public void draw(Graphics g)
	{
		if (!playing)
		{
			return;
		}
		// Draws first and then advances, so each call is one animation tick and the first call
		// after start() shows frame 0.
		draw(g, posX, posY);
		update();
	}
	
	/**
	 * 开始播放
	 */
	public void start()
	{
		// Resets only the frame and loop counters; position, move and scale state stay as they
		// were set.
		playing = true;
		frameTicks = 0;
		frame = 0;
		cycleCount = 0;
		loopCount = 0;
	}
	
	/**
	 * 旋转至指定角度
	 */
	public void rotateTo(float angle, float targetAngle, int duration)
	{
		this.angle = angle;
		this.targetAngle = targetAngle;
		this.rotationDuration = duration;
		rotationTicks = duration;
		// The tween set here is stepped by advanceRotation(), which snaps angle to targetAngle on
		// its last tick.
		angleStep = (this.targetAngle - this.angle) / rotationTicks;
	}
	
	/**
	 * 设置最大播放次数
	 */
	public void setMaxLoops(int maxLoops)
	{
		this.maxLoops = maxLoops;
	}
	
	/**
	 * 获取当前帧循环次数
	 */
	public int getLoopCount()
	{
		return loopCount;
	}
	
	/**
	 * 设置结束模式
	 */
	public void setEndMode(int endMode)
	{
		this.endMode = endMode;
	}
	
	/**
	 * 判断动画是否已经执行到目标点
	 */
	public boolean isAtTarget()
	{
		// Also true before any move, since setStart puts the target at the start point.
		return ((posX == targetX) && (posY == targetY));
	}
	
	/**
	 * 旋转
	 */
	public void advanceRotation()
	{
		if (rotationTicks > 0)
		{
			rotationTicks--;
			if (angle != targetAngle)
	        {
	            angle += angleStep;
	        }
			if (rotationTicks <= 0)
			{
				angle = targetAngle;
			}
		}
	}
	
	/**
	 * 摇摆（斑点碰撞/偏移动画）
	 */
	public int nextWobble()
	{
		int ty = 0;
		if (wobble)
		{
			// 上下偏移
			if (wobbleDirection)
			{
				ty = -wobbleAmplitude;
			}
			else
			{
				ty = wobbleAmplitude;
			}
		}
		
		// The timer runs even when wobble is off and flips direction every wobblePeriod calls;
		// with wobble on and the defaults (period 1, amplitude 3) the offset alternates +3 and -3
		// on each call.
		wobbleTimer--;
		if (wobbleTimer <= 0)
		{
			wobbleTimer = wobblePeriod;
			wobbleDirection = !wobbleDirection;
		}
		
		return ty;
	}
	
    /**
     * 绘制动画帧
     */
    public void draw(Graphics g, int x, int y)
    {
        draw(g, x, y, mirrored, anchor);
    }
    
    /**
     * 绘制动画帧
     */
    public void draw(Graphics g, int x, int y, boolean mirrored, int anchor)
    {
        if (!playing)
        {
            return;
        }
        
        // Called once per draw, so the wobble advances with drawing and not with update().
        int ty = nextWobble();
        
        int transform = mirrored ? 2 : 0;
        
        drawFrame(g, frames[frame], 0, 0,
        		frames[frame].getWidth(), frames[frame].getHeight(), x, y + ty, 
        		anchor, transform, scale, angle);
    }
    
	/** 每步X方向位移 */
	private int stepX;

	/** 每步Y方向位移 */
	private int stepY;

	/** 移动总步数 */
	private int moveDuration;

	/** 旋转角度  共用 */
	private float angle;
	
	private float angleStep;
	
	private boolean mirrored;
	
	private int anchor;
	
	private boolean wobble;
	
	/**
	 * Number of nextWobble() calls between direction flips.
	 */
	private int wobblePeriod;
	
	private int wobbleTimer;
	
	private int wobbleAmplitude;
	
	private boolean wobbleDirection;
	
	/**
	 * -1 by default, which stops moves and scales at their target; 0 repeats a move, 1 ping-pongs
	 * both moves and scales.
	 */
	private int endMode;
	
	private float scale;
	
	private float startScale;
	
	private int scaleDuration;
	
	private int scaleTicks;
	
	private float scaleStep;
	
	private float targetScale;
	
	private int rotationDuration;
	
	private int rotationTicks;
	
	private float targetAngle;
	
	private final boolean looping = true;

}
