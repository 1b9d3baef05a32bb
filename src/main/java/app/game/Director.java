/*
 * Each frame is render followed by tick. render swaps in a handed-over scene, measures frameTime
 * and draws, and tick spends that same frameTime on the clocks, the scene update and the tasks, so
 * render must come first. Both methods, quit and the input dispatchers all synchronize on the one
 * instance, which getInstance creates lazily.
 */
package app.game;

import app.core.Graphics;
import app.graphics.Task;
import app.node.ScheduledNode;

import java.util.Vector;

/**
 * Runs the scenes: the running scene is drawn and updated each frame, and a scene handed over from
 * any thread replaces it at the start of the next frame. Also holds the loop state, the frame clock
 * and the scheduled tasks. Drawing, updating and input delivery lock this object, so they never
 * overlap.
 */
public final class Director
{
	private static Director instance = null;

	/** Wall-clock ms at which the current frame started. */
	public static long frameStart;

	/** Game time in ms: the frame times added up, so paused time does not count. */
	public static long time;

	/** Wall-clock ms of the last tick. */
	public static long currentTime;

	/** 0 running, 1 paused, 2 ended. */
	public volatile int state = 0;

	/** The scene drawn and updated; currentScene is the same scene. */
	public ScheduledNode runningScene;
	public ScheduledNode currentScene;

	/** Name of the platform the game runs on. */
	public final String platform = "Android";

	/**
	 * Volatile because setScene runs on any thread, while render reads and clears the field on the
	 * loop thread.
	 */
	private volatile ScheduledNode nextScene = null;
	private final Vector tasks = new Vector();
	private long frameTime = 0;

	private Director()
	{
	}

	/**
	 * Until a scene is handed over, an empty scene runs, so nodes can always look at runningScene.
	 */
	public static Director getInstance()
	{
		if (instance == null)
		{
			instance = new Director();
			instance.runningScene = new ScheduledNode();
			instance.currentScene = instance.runningScene;
		}
		return instance;
	}

	public static Director instance()
	{
		return getInstance();
	}

	/**
	 * Stores the screen size in GameMain.screenWidth and screenHeight; with a Graphics, also starts
	 * a frame: the time since the last one started is the frame time, and the running scene is drawn
	 * with it. World y points up from the bottom edge and nodes draw at -y, so the origin is moved
	 * to the bottom of the screen.
	 */
	public synchronized void render(Graphics g, int width, int height)
	{
		GameMain.screenWidth = width;
		GameMain.screenHeight = height;
		if (g == null)
		{
			return;
		}
		if (this.nextScene != null)
		{
			ScheduledNode scene = this.nextScene;
			this.nextScene = null;
			// The old scene exits before the new one enters, and both happen before drawing, so
			// the new scene's first frame is drawn after its onEnter.
			this.runningScene.onExit();
			this.runningScene = scene;
			this.currentScene = scene;
			scene.onEnter();
		}
		long now = System.currentTimeMillis();
		this.frameTime = now - frameStart;
		frameStart = now;
		// With height 800 the origin moves to canvas y 800, so the clip and the fill at -800 cover
		// canvas rows 0 to 800, which is the whole screen.
		g.translate(height);
		g.setClip(0, -height, width, height);
		g.setColor(GameMain.clearColor);
		g.fillRect(0, -height, width, height);
		this.runningScene.visit(g, this.frameTime, true, true);
		// Undoing the shift puts translateY back where it started; because translate adds up,
		// leaving it out would push later drawing with this Graphics further down.
		g.translate(-height);
	}

	/**
	 * Advances the clocks by the frame time, updates the running scene with it and runs the
	 * scheduled tasks. Returns the frame time: the ms from the previous frame's start to this one's.
	 */
	public synchronized long tick()
	{
		long now = System.currentTimeMillis();
		currentTime = now;
		time += this.frameTime;
		this.runningScene.update(this.frameTime);
		// Works on a copy of the list, so a task that schedules another does not disturb this
		// pass; the new task is first checked on the next tick.
		Object[] scheduled = this.tasks.toArray();
		for (int i = 0; i < scheduled.length; i++)
		{
			Animator animator = (Animator) scheduled[i];
			// delay is in wall-clock ms: a task with delay 100 that last ran at 1000 runs again at
			// the first tick at or after 1100.
			if (animator.active && now - animator.lastTime >= animator.delay)
			{
				animator.lastTime = now;
				animator.count++;
				animator.target.run();
			}
		}
		return this.frameTime;
	}

	/**
	 * Runs the task on every frame from the next one on.
	 */
	public void schedule(Task task)
	{
		Animator animator = new Animator(task);
		animator.active = true;
		this.tasks.addElement(animator);
	}

	public void pause()
	{
		this.state = 1;
	}

	public void resume()
	{
		this.state = 0;
	}

	public void run()
	{
		this.state = 0;
	}

	/**
	 * Ends the loop: the running scene exits and the state becomes 2.
	 */
	public synchronized void quit()
	{
		// state is set before onExit, so the loop sees the game as ended even if onExit throws.
		this.state = 2;
		this.runningScene.onExit();
	}

	/**
	 * The scene replaces the running one at the start of the next frame; the last one handed over
	 * before that frame wins.
	 */
	public void setScene(ScheduledNode scene)
	{
		this.nextScene = scene;
	}

	public void runScene(ScheduledNode scene)
	{
		setScene(scene);
	}

	public void push(ScheduledNode scene)
	{
		setScene(scene);
	}

	public void replace(ScheduledNode scene)
	{
		setScene(scene);
	}

	public void replaceScene(ScheduledNode scene)
	{
		setScene(scene);
	}

	public void show(ScheduledNode scene)
	{
		setScene(scene);
	}
}
