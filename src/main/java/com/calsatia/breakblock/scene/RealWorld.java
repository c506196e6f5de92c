/*
 * Runs one Box2D brick-breaker round in a 48 by 80 world with no gravity, where larger y lies
 * toward the paddle and dead line. resetLifeAndScore and setDifficulty set lives, level range and
 * speeds; init then reads a level's text into map and builds static brick bodies, after reset
 * rebuilds the ball, paddle, walls and dead line. Each frame onTouchEvent sets where the paddle
 * should go and launches or releases the ball, and update steers the paddle, holds the ball's
 * speed, steps the world and applies what the contact handlers recorded. handleCollision scores
 * hits, clears bricks in map, queues power-ups and switches paddle modes, and handleEndContact
 * catches the ball on a sticky paddle; bodies they retire are destroyed later in update, from map
 * and flag. Game over and stage clear go out through the EventListener.
 */
package com.calsatia.breakblock.scene;

import android.util.Log;
import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SharedLibraryLoader;
import com.calsatia.breakblock.GamePreference;
import com.calsatia.breakblock.sound.AudioController;
import com.calsatia.breakblock.sound.SoundConstants;

import java.util.Iterator;
import java.util.Random;

public class RealWorld {

	/**
	 * Full brick size in world units; init passes half of each to setAsBox, which takes half
	 * extents.
	 */
	public static final float BRICK_WIDTH = 3.4f;
	public static final float BRICK_HEIGHT = 2.1f;
	
	private static final float PLAYER_RADIUS = 1.1f;
	
	public static final int ROW = 18;
	public static final int COL = 13;
	
	private static final float WIDTH = 48.0f;
	private static final float HEIGHT = 80.0f;
	
    static{
       // Loads the native Box2D library when the class loads; the World and shapes each instance
       // creates need it.
       new SharedLibraryLoader().load("gdx-box2d");
    }
    private World world;	

    // levels
    public int levelStart;
    public int levelNow;
    public int levelDifficulty;
    public int gameScore;
    /**
     * Set to 3 by resetLifeAndScore; update ends the game when it reaches 0.
     */
    public int gameLife;
    
    /**
     * Read from GamePreference in resetLifeAndScore; init clamps levelNow to maxLevel and loads
     * the text for sceneScelect.
     */
    int maxLevel, sceneScelect;

    public Player player;
    public Stick stick;
    public int gameStatus;
    /**
     * Twelve power-up slots: slot i pairs mEnerge[i], energeBody[i] and flag[i], which is true
     * while that slot has a falling body.
     */
    public Energy[] mEnerge = new Energy[12];
    /**
     * Cell codes from the level text: 0 empty, a nonzero multiple of 10 unbreakable, otherwise a
     * breakable brick of type code % 10; codes above 10 can drop a power-up, and 19 takes two
     * hits, becoming 9 after the first.
     */
    public int[][] map = new int[ROW][COL];
    /**
     * Counts only bricks with code % 10 != 0; reaching 0 after a hit clears the stage.
     */
    public int brickNumber = 0;
    private Random mRandom = new Random();
    /**
     * -1 normal, 1 short paddle, 2 sticky paddle, 3 long paddle, 5 fire ball, as set when a
     * power-up is caught; scoring and brick handling read it.
     */
    private int stickStatus;
    private Entity[][] mBricks = new Entity[ROW][COL];
    /**
     * Holds the cell's static body, or null when the cell is empty or its brick was destroyed.
     */
    private Body[][] brickBody = new Body[ROW][COL];
    private Body[] energeBody = new Body[12];
    public boolean[] flag = new boolean[12];
    /**
     * Grid cells of bricks broken this step that should drop a power-up, filled by dropGift and
     * consumed by _dropGift; moreGift counts them.
     */
    private int[] giftPositionX = new int[12];
    private int[] giftPositionY = new int[12];
    private int relEnergeCount = 0;
    private Body playerBody;
    private Body stickBody;
    Body wallBody;
    Body deadLineBody;
    /**
     * The ball fixture that meets breakable bricks; made a sensor in fire mode so the ball passes
     * through them.
     */
    private Fixture playerFixture;
    /**
     * False while the ball rides the paddle before launch; the first touch release sets it.
     */
    private boolean gameStart;
    
    /**
     * Shared definitions reused for each body; any setting left on them carries into the next
     * createBody or createFixture, so the order of assignments in reset matters.
     */
    private BodyDef bodydef =new BodyDef();
	private FixtureDef fixturedef=new FixtureDef();
	private PolygonShape polygonshape=new PolygonShape();
	private CircleShape circleshape=new CircleShape();
	private EdgeShape edgeshape = new EdgeShape();
	
	private int moreGift = 0;

	/**
	 * True while a sticky paddle holds the ball; puckStickUp is the ball's x offset from the
	 * paddle's left end when caught.
	 */
	private boolean ballStop;
	private float puckStickUp;
	
	// direction and speed factor
	private float primaryX;
	/**
	 * Launch velocity parts from setDifficulty; primaryY is always three times primaryX.
	 */
	private float primaryY;
	
	// gift falling speed
	private float gift_speed;
	
	/**
	 * Closed outline of the normal paddle, 11 units wide from x -5.5 to 5.5, with negative y on
	 * the brick side. The short, long and sticky outlines below are 8, 14 and 11 wide, the sticky
	 * one raised 0.6 toward the bricks.
	 */
	private Vector2[] stick_normal_size = new Vector2[]{
			new Vector2(-4.6f, +0.1f), //TopLeft
			new Vector2(-4.1f, -0.6f),
			new Vector2(-3.1f, -0.8f),
			new Vector2(-2.4f, -1.0f),
			new Vector2(-1.0f, -1.1f),
			new Vector2(+1.0f, -1.1f),
			new Vector2(+2.4f, -1.0f),
			new Vector2(+3.1f, -0.8f),
			new Vector2(+4.1f, -0.6f),
			new Vector2(+4.6f, +0.1f),
			new Vector2(+5.5f, +1.2f),
			new Vector2(-5.5f, +1.2f),
												} ;
	private Vector2[] stick_short_size = new Vector2[]{
			new Vector2(-3.3f, +0.1f), //TopLeft
			new Vector2(-2.5f, -0.7f),
			new Vector2(-1.5f, -1.0f),
			new Vector2(-0.9f, -1.1f),
			new Vector2(+0.9f, -1.1f),
			new Vector2(+1.5f, -1.0f),
			new Vector2(+2.5f, -0.7f),
			new Vector2(+3.3f, +0.1f),
			new Vector2(+4.0f, +1.2f),
			new Vector2(-4.0f, +1.2f),
											} ;
	
	private Vector2[] stick_long_size = new Vector2[]{
			new Vector2(-6.0f, +0.1f), //TopLeft
			new Vector2(-5.1f, -0.8f),
			new Vector2(-3.8f, -1.0f),
			new Vector2(-1.8f, -1.1f),
			new Vector2( 0.0f, -1.2f),
			new Vector2(+1.8f, -1.1f),
			new Vector2(+3.8f, -1.0f),
			new Vector2(+5.1f, -0.8f),
			new Vector2(+6.0f, +0.1f),
			new Vector2(+7.0f, +1.2f),
			new Vector2(-7.0f, +1.2f),
										} ;	
	
	private Vector2[] stick_stick_size = new Vector2[]{
			new Vector2(-4.6f, -0.5f), //TopLeft
			new Vector2(-4.1f, -1.2f),
			new Vector2(-3.1f, -1.4f),
			new Vector2(-2.4f, -1.6f),
			new Vector2(-1.0f, -1.7f),
			new Vector2(+1.0f, -1.7f),
			new Vector2(+2.4f, -1.6f),
			new Vector2(+3.1f, -1.4f),
			new Vector2(+4.1f, -1.2f),
			new Vector2(+4.6f, -0.4f),
			new Vector2(+5.5f, +0.6f),
			new Vector2(-5.5f, +0.6f),
										} ;
	
	/**
	 * Base gift fall speed and base ball x speed; setDifficulty scales both.
	 */
	private static final float GIFT_SPEED = 8.0f;
	private static final float COMPUTER_MAX_SPPEED_X = 14.0f;
	
	
	/**
	 * Touches are ignored until this reaches 0.75; init sets it back to 0.
	 */
	public float brick_alpha = 0.0f;
	/**
	 * Velocity the sticky paddle gives back when the held ball is released.
	 */
	private Vector2 ballStickVelocity = new Vector2();

    /**
     * Receives GameScene status codes from update on game over and stage clear; it must be set
     * before update can reach either.
     */
    public interface EventListener{
    	void changeGameStatus(int status);
    }
    
    private EventListener event_listener;
    
    public void setEventListener(EventListener listener ){
    	event_listener = listener;
    }

    /**
     * Creates only the world and entity objects; resetLifeAndScore and init must still run before
     * update, since init builds the bodies through reset.
     */
    public RealWorld (){
		createWorld();
		createBodies();
	}
    
    public void createWorld () {
		// Zero gravity, so the ball and gifts move only by velocities set in this class; true lets
		// resting bodies sleep.
		this.world = new World(new Vector2(0, 0.0f), true);
		world.setContactListener(new MyContactListener(this));
	}
	
	public void createBodies () {
		// set Player and Stick objects
		player = new Player(PLAYER, true);
		stick = new Stick(STICK, true);
		
		for(int i = 0 ; i < ROW ; i++) {
			for(int j = 0 ; j < COL ; j++){
				mBricks[i][j] = new Entity();
			}
		}
		
		for(int i = 0 ; i < 12 ; i++){
			mEnerge[i] = new Energy();
			// An idy of -1 is what handleCollision checks to tell a power-up from other entities.
			mEnerge[i].idy = -1;
		}
	}
    
    public void destory (){
		if(world != null){

			// Clears user data on each fixture and body before destroying it, so no Entity stays
			// attached; afterwards world is null and methods that use it can't be called.
			Array<Body> bodies = new Array<Body>();
			world.getBodies(bodies);
			Iterator<Body> body_iterator = bodies.iterator();
			while (body_iterator.hasNext()) {
				Body body = body_iterator.next();
				if (body != null) {
					Array<Fixture> fixture_list = body.getFixtureList();
					for (int i = 0; i < fixture_list.size; i++) {
						Fixture fixture = fixture_list.get(i);
						fixture.setUserData(null);
						body.destroyFixture(fixture);
					}
					body.setUserData(null);
					world.destroyBody(body);
				}
			}
			world.dispose();
			world = null;
		}
		// The shared shapes hold native memory of their own and are freed apart from the world.
		if(polygonshape != null){
			polygonshape.dispose();
		}
		if(circleshape != null){
			circleshape.dispose();
		}
		if(edgeshape != null){
			edgeshape.dispose();
		}
	}
    
    public void resetLifeAndScore(){
    	// Must run before init: it loads the scene, level range and difficulty that init and reset
    	// depend on.
    	gameScore = 0;
    	gameLife = 3;
    	sceneScelect = GamePreference.getSelectScene();
    	levelStart = GamePreference.getSelectLevel();
    	maxLevel  = GamePreference.getMaxLevel();
    	levelNow = levelStart;
    	setDifficulty();
    }
    
    public void init(){
    	brick_alpha = 0.0f;
    	// Clamps to 1..maxLevel; if maxLevel is below 1, the second check leaves 1.
    	if(levelNow > maxLevel)
    		levelNow = maxLevel;
    	
    	if(levelNow < 1)
    		levelNow = 1;
    	
    	// Ball, paddle, walls and dead line are rebuilt first; old brick bodies are destroyed in
    	// the loop below.
    	reset();
    	String data = LevelManager.getInstance().loadData(levelNow, sceneScelect);
		// The text must hold ROW*COL = 234 space-separated tokens; with none, no bricks are built.
		if(data == null || data.length() == 0){
			Log.w("Error", "Load Game Data Failed");
			return;
		}
    	// Each token, the last one too, must be followed by a space, since the digit loop stops
    	// only at ' '.
    	int cell = 0;
		BodyDef bodydef = new BodyDef();
		bodydef.type = BodyType.StaticBody;

		float real_brick_width = BRICK_WIDTH / 2.0f;
		float real_brick_height = BRICK_HEIGHT / 2.0f;
		
		// Half extents 1.7 by 1.05 give a 3.4 by 2.1 box.
		polygonshape.setAsBox(real_brick_width, real_brick_height);
		
		FixtureDef fixturedef = new FixtureDef();
		fixturedef.shape = polygonshape;
		// bricks are placed by their centres
		mPaddingLeft += real_brick_width;
		mPaddingTop += real_brick_height;
	
		int m = 0;
		brickNumber = 0;
		for (int i = 0; i < ROW; i++) {
			for (int j = 0; j < COL; j++) {
				
				if(brickBody[i][j] != null){
					world.destroyBody(brickBody[i][j]);
				}
				mBricks[i][j].setBodyAttached(null);
				brickBody[i][j] = null;
				while(data.charAt(m) == ' ')
					m++;
				cell = 0;

				while(data.charAt(m) != ' '){
					cell *= 10;
					// Subtracting 48, the code of '0', gives each digit's value; "19" reads as 1,
					// then 19.
					cell += data.charAt(m) - 48;
					m++;
				}
				
				map[i][j] = cell; // input data into map.

				if (cell == 0){
					continue;
				}

				// Category 0x0010 meets only the ball's brick fixture; the grid cell as id is how
				// handleCollision finds the brick in map.
				if(cell % 10 != 0){
					fixturedef.filter.categoryBits = 0x0010; //0001 0000
					fixturedef.filter.maskBits = 0x1;    // Player
					// With padding 1.9 and 10, cell (0, 0) is centred at (3.6, 11.05) and cell
					// (17, 12) at (44.4, 46.75), inside the walls at x 1.2 and 46.8.
					bodydef.position.set(mPaddingLeft + j * BRICK_WIDTH, mPaddingTop + i * BRICK_HEIGHT);
					brickBody[i][j] = world.createBody(bodydef);
					brickBody[i][j].createFixture(fixturedef);
					brickBody[i][j].setUserData(mBricks[i][j]);
					mBricks[i][j].setBodyAttached(brickBody[i][j]).setBrickId(i, j).setType(cell % 10);
					mBricks[i][j].visible = true;
					++brickNumber;
					
				}else{
					// Category 0x0100 is the wall category, so the ball bounces off even in fire
					// mode, and id (-1, -1) keeps handleCollision from clearing it.
					fixturedef.filter.categoryBits = 0x0100; //0000 0001 0000 0000 
					fixturedef.filter.maskBits = 0x1;    // Player
					bodydef.position.set(mPaddingLeft + j * BRICK_WIDTH, mPaddingTop + i * BRICK_HEIGHT);
					brickBody[i][j] = world.createBody(bodydef);
					brickBody[i][j].createFixture(fixturedef);
					brickBody[i][j].setUserData(mBricks[i][j]);
					mBricks[i][j].setBodyAttached(brickBody[i][j]).setBrickId(-1, -1).setType(10);
					mBricks[i][j].visible = true;
					
				}
			}
		}
		// Undoing the shift keeps repeated init calls from moving the grid.
		mPaddingLeft -= real_brick_width;
		mPaddingTop -= real_brick_height;
		for(int i = 0 ; i < 12 ; i++) {
			flag[i] = false;
		}
		gameStart = false;
    }
	public void setDifficulty() {
		// Difficulty 1 gives primaryX 8.4 and gift speed 4.8, 3 gives 19.6 and 11.2, any other
		// value 14 and 8. lenSpeed is primaryX times the square root of 10, about 44.27 at 14, and
		// update holds the ball to it.
		levelDifficulty = GamePreference.getLevelDifficulty();
		if(levelDifficulty == 1) {
			primaryX = COMPUTER_MAX_SPPEED_X * 0.6f;
			gift_speed = GIFT_SPEED * 3.0f / 5.0f;
			
		}else if(levelDifficulty == 3) {
			primaryX = COMPUTER_MAX_SPPEED_X * 7.0f / 5.0f;
			gift_speed = GIFT_SPEED * 7.0f / 5.0f;
		}else{ //muddle
			primaryX = COMPUTER_MAX_SPPEED_X;
			gift_speed = GIFT_SPEED;
		}
		primaryY = primaryX * 3.0f;
		lenSpeed = (float) Math.sqrt(primaryX * primaryX + primaryY * primaryY);
	}
	
	public void reset() {
		// Rebuilds ball, paddle, walls and dead line but leaves bricks and map alone, so it also
		// serves after a lost life.
		if(stickBody != null) {
			world.destroyBody(stickBody);
			stickBody = null;
		}
		if(playerBody != null) {
			world.destroyBody(playerBody);
			playerBody = null;
		}
		if(wallBody != null) {
			world.destroyBody(wallBody);
			wallBody = null;
		}
		if(deadLineBody != null) {
			world.destroyBody(deadLineBody);
			deadLineBody = null;
		}
		
		// create a dynamic body.
		
		fixturedef.density = 0.0f;
		// No friction and restitution 1 keep the ball's bounces from losing speed.
		fixturedef.friction = 0.0f;
		bodydef.type=BodyType.DynamicBody;
		
		// add puck.
		bodydef.type=BodyType.DynamicBody;
		playerBody=world.createBody(bodydef);
		playerBody.setUserData(player);
		player.setBrickId(-1, -1).setBodyAttached(playerBody);

		circleshape.setRadius(PLAYER_RADIUS);
		fixturedef.shape=circleshape;
		fixturedef.restitution = 1.0f;
		// Two fixtures share the circle: this one meets only breakable bricks, the next only the
		// 0x0100 category of walls, paddle, dead line and unbreakable bricks, so fire mode can
		// make just this one a sensor.
		fixturedef.filter.categoryBits = 0x0001; //0000 0001 
		fixturedef.filter.maskBits = 0x0010;    // Bricks
		playerFixture = playerBody.createFixture(fixturedef);
		fixturedef.filter.categoryBits = 0x0001; //0000 0001 
		fixturedef.filter.maskBits = 0x0100;    // Walls

		playerBody.createFixture(fixturedef);		
		// Bullet bodies get continuous collision in Box2D, which keeps the fast ball from passing
		// through thin shapes.
		playerBody.setBullet(true);
		
		
		bodydef.type=BodyType.KinematicBody;
		// update sets the paddle's velocity every frame, replacing this value.
		bodydef.linearVelocity.x = 1.0f;
		stickBody=world.createBody(bodydef);
		stickBody.setUserData(stick);
		stick.setBrickId(-1, -1).setBodyAttached(stickBody);
		

		// stick

		ChainShape chainshape=new ChainShape();
		chainshape.createLoop(stick_normal_size);
		fixturedef.shape=chainshape;
		fixturedef.filter.categoryBits = 0x0100; //0000 0001 0000 0000 
		// Mask 0x1001 lets the paddle meet the ball and falling power-ups of category 0x1000.
		fixturedef.filter.maskBits = 0x1001; // Player + Energy
		stickBody.createFixture(fixturedef);
		chainshape.dispose();
		
		//////////////////////////////////////////////////////////////////////////////////////
		// background world
		ChainShape chainshape1=new ChainShape();
		// Open chain down the left wall, across the top at y 7.3 and down the right wall; the
		// bottom is left to the dead line.
		chainshape1.createChain(new Vector2[]{
				new Vector2(PUCK_LEFT_EDGE, HEIGHT), new Vector2(PUCK_LEFT_EDGE, PUCK_TOP_EDGE),	
				new Vector2(PUCK_RIGHT_EDGE, PUCK_TOP_EDGE), new Vector2(PUCK_RIGHT_EDGE, HEIGHT)	
				});
		fixturedef.filter.categoryBits = 0x0100; //0000 0001 0000 0000 
		// Walls mask only the ball, so power-ups never collide with them.
		fixturedef.filter.maskBits = 0x0001;    // Player
		fixturedef.shape = chainshape1;
		bodydef.type = BodyType.StaticBody;
		bodydef.position.set(new Vector2(0,0));
		wallBody = world.createBody(bodydef);
		wallBody.createFixture(fixturedef);
		wallBody.setUserData(new Entity(Entity.GAME_WALL).setBrickId(-1, -1));
		chainshape1.dispose();
		
		

		//////////////////////////////////////////////////////////////////////////////////////
		bodydef.position.set(new Vector2(WIDTH / 2 , HEIGHT - TOP_EDGE_TO_DEAD_LINE_DISTANCE));
		edgeshape.set(new Vector2(-WIDTH / 2 , 0), new Vector2(WIDTH / 2, 0));
		
		deadLineBody = world.createBody(bodydef);
		Entity tempDeadLine = new Entity(DEADLINE, true);
		tempDeadLine.setBrickId(-1, -1);
		deadLineBody.setUserData(tempDeadLine);
		// categoryBits still holds 0x0100 from the walls; mask 0x1001 lets the line meet both the
		// ball and power-ups.
		fixturedef.filter.maskBits = 0x1001;
		fixturedef.shape = edgeshape;
		deadLineBody.createFixture(fixturedef);
		//////////////////////////////////////////////////////////////////////////////////////
		
		stick.setStatus(Stick.STATUS_NORMAL);
		// Paddle starts centred at (24, 67) with its target at the same point, so update leaves it
		// still until a touch.
		stickBody.setTransform(WIDTH / 2, HEIGHT - BOTTOM_EDGE_TO_STICK_DISTANCE, 0);
		setStickShape(stick_normal_size);
		targetPosition.set( WIDTH / 2, HEIGHT - BOTTOM_EDGE_TO_STICK_DISTANCE);

		player.setStatus(Player.STATUS_NORMAL);
		playerBody.setTransform(new Vector2(WIDTH / 2, HEIGHT - BOTTOM_EDGE_TO_PUCK_DISTANCE), 0.0f);
		playerBody.setLinearVelocity(0, 0);

		// Ends fire mode; together with stickStatus -1 below, a lost life drops any power-up in
		// effect.
		playerFixture.setSensor(false);
		
		
		stickStatus=-1;
		gameStart = false;
		ballStop = false;
	}

	/**
	 * Takes a touching pair in either order, so each case appears twice with a and b swapped.
	 * Breakable bricks carry their grid cell as id, power-ups (slot, -1), the rest (-1, -1).
	 * Invisible entities are ignored, so nothing is counted twice in one step.
	 */
	public void handleCollision(Body bodya, Body bodyb) {
		if (bodya == null || bodyb == null) {
			return;
		}	
		entity_a = (Entity)bodya.getUserData();
		entity_b = (Entity)bodyb.getUserData();
		if (entity_a == null || entity_b == null || !entity_a.visible || !entity_b.visible){
			return;
		}
		int type_a = entity_a.getType();
		int type_b = entity_b.getType();
		if (type_a == PLAYER){
			// Scores or plays a sound for what the ball hit, the dead line included, before
			// deciding whether a brick breaks.
			checkTypeAndAddScore(type_b);
			// Only breakable bricks have both ids set; every other ball contact ends here.
			if (entity_b.idx == -1 || entity_b.idy == -1){
			}else{
				entity_b.visible = false;
				brickChanged = true;
				// Fire ball: each breakable brick clears on one hit, 19 included, and a code
				// ending in 9 adds 100.
				if (stickStatus == 5){//火
					if (map[entity_b.idx][entity_b.idy] > 10 && map[entity_b.idx][entity_b.idy] != 19 && relEnergeCount < 3){
						dropGift(entity_b.idx, entity_b.idy);
					}
					if (map[entity_b.idx][entity_b.idy] % 10 == 9){
						gameScore += 100;
					}
					--brickNumber;
					map[entity_b.idx][entity_b.idy] = 0;
				}else if(map[entity_b.idx][entity_b.idy] == 19){
					AudioController.getInstance().playSound(SoundConstants.SOUND_I, false);
					map[entity_b.idx][entity_b.idy] = 9;
					entity_b.visible = true;
				}else{	
					// While relEnergeCount is below 3, a code above 10 queues a power-up; a plain
					// 9 instead scores 200.
					if (map[entity_b.idx][entity_b.idy] > 10 && relEnergeCount < 3) {
						dropGift(entity_b.idx, entity_b.idy);
					}else{
						if (map[entity_b.idx][entity_b.idy] == 9){
							AudioController.getInstance().playSound(SoundConstants.SOUND_I, false);
							gameScore += 200;
						}
					}
					--brickNumber;
					// map 0 tells update to destroy the body after the step, because Box2D bodies
					// can't be destroyed while the world is stepping.
					map[entity_b.idx][entity_b.idy] = 0;
				}
			}
		
		}else if(type_b == PLAYER){
			checkTypeAndAddScore(type_a);
			if (entity_a.idx == -1 || entity_a.idy == -1){
			}else{
				entity_a.visible = false;
				brickChanged = true;
				if (stickStatus == 5){//火
					if (map[entity_a.idx][entity_a.idy] > 10 && map[entity_a.idx][entity_a.idy] != 19 && relEnergeCount < 3){
						dropGift(entity_a.idx, entity_a.idy);
					}
					if (map[entity_a.idx][entity_a.idy] % 10 == 9){
						gameScore += 100;
					}
					--brickNumber;
					map[entity_a.idx][entity_a.idy] = 0;
				}else if(map[entity_a.idx][entity_a.idy] == 19){
					AudioController.getInstance().playSound(SoundConstants.SOUND_I, false);
					map[entity_a.idx][entity_a.idy] = 9;
					entity_a.visible = true;
				}else{
					
					if (map[entity_a.idx][entity_a.idy] > 10 && relEnergeCount < 3) {
						dropGift(entity_a.idx, entity_a.idy);
					}else{
						if (map[entity_a.idx][entity_a.idy] == 9){
							AudioController.getInstance().playSound(SoundConstants.SOUND_I, false);
							gameScore += 200;
						}
					}
					--brickNumber;
					map[entity_a.idx][entity_a.idy] = 0;
				}
			}
		}else if(type_a == STICK){
			
			// Only power-ups have idx set with idy -1; other paddle contacts are ignored.
			if (entity_b.idx == -1 || entity_b.idy != -1){
			}else{
				AudioController.getInstance().playSound(SoundConstants.EAT_ENERGE, false);

				// Freeing the slot lets _dropGift destroy the body and reuse the slot. Status is
				// reset to normal first, so power-ups don't stack: A short, B sticky, C long, D
				// fire.
				flag[entity_b.idx] = false;
				stickStatus = -1;
				player.setStatus(Player.STATUS_NORMAL);
				stick.setStatus(Stick.STATUS_NORMAL);
				// Asks update to rebuild the paddle outline and sensor state after the step.
				stickChanged = true;
				if (mEnerge[entity_b.idx].type == Entity.ENERGY_A) {
					stick.setStatus(Stick.STATUS_SHORT);
					stickStatus = 1;
				}else if (mEnerge[entity_b.idx].type == Entity.ENERGY_B) {
					stick.setStatus(Stick.STATUS_STICK);
					stickStatus = 2;
				}else if (mEnerge[entity_b.idx].type == Entity.ENERGY_C) {
					stick.setStatus(Stick.STATUS_LONG);
					stickStatus = 3;
				}else if (mEnerge[entity_b.idx].type == Entity.ENERGY_D) {
					player.setStatus(Player.STATUS_FIRE);
					stickStatus = 5;
				}
				entity_b.visible = false;
			}
		}else if(type_b == STICK){
			
			if (entity_a.idx == -1 || entity_a.idy != -1){
			}else{
				AudioController.getInstance().playSound(SoundConstants.EAT_ENERGE, false);

				flag[entity_a.idx] = false;
				stickStatus = -1;
				player.setStatus(Player.STATUS_NORMAL);
				stick.setStatus(Stick.STATUS_NORMAL);
				stickChanged = true;
				if (mEnerge[entity_a.idx].type == Entity.ENERGY_A) {
					stick.setStatus(Stick.STATUS_SHORT);
					stickStatus = 1;
				}else if (mEnerge[entity_a.idx].type == Entity.ENERGY_B) {
					stick.setStatus(Stick.STATUS_STICK);
					stickStatus = 2;
				}else if (mEnerge[entity_a.idx].type == Entity.ENERGY_C) {
					stick.setStatus(Stick.STATUS_LONG);
					stickStatus = 3;
				}else if (mEnerge[entity_a.idx].type == Entity.ENERGY_D) {
					player.setStatus(Player.STATUS_FIRE);
					stickStatus = 5;
				}
				entity_a.visible = false;
			}
		}else if(type_a ==DEADLINE){
			// A power-up reaching the dead line is lost; a ball reaching it was handled in the
			// PLAYER branch above.
			if (entity_b.idx == -1 || entity_b.idy != -1){
			}else{
				flag[entity_b.idx] = false;
				entity_b.visible = false;
			}
		}else if(type_b == DEADLINE){
			if (entity_a.idx == -1 || entity_a.idy != -1){
			}else{
				flag[entity_a.idx] = false;
				entity_a.visible = false;
			}
		}
	}
	
	/**
	 * With a sticky paddle, a moving ball leaving the paddle is caught: its offset along the
	 * paddle and its velocity, pointed toward the bricks, are kept until the next touch release; a
	 * ball with both velocity parts under 0.1 is not caught.
	 */
	public void handleEndContact(Body bodya, Body bodyb){
		if (stickStatus == 2){
			entity_a = (Entity)bodya.getUserData();
			entity_b = (Entity)bodyb.getUserData();
			// Bodies are destroyed with their user data cleared, and their contacts end then too.
			if (entity_a == null || entity_b == null){
				return;
			}
			if (entity_a.type == PLAYER && entity_b.type == STICK){
				tempVectory = playerBody.getLinearVelocity();
				if (Math.abs(tempVectory.x) < 0.1f && Math.abs(tempVectory.y) < 0.1f){
					return;
				}
				AudioController.getInstance().playSound(SoundConstants.KICK_EDGE, false);
				this.ballStop = true;
				// Offset from the paddle's left end: a ball at x 26 on a paddle centred at 24 with
				// half width 5.5 gives 7.5.
				this.puckStickUp = this.playerBody.getPosition().x - this.stickBody.getPosition().x + stick.half_width;
				ballStickVelocity.set(tempVectory);
				// Negative y heads toward the bricks, so a ball that left downward goes back up on
				// release.
				if (ballStickVelocity.y > 0){
					ballStickVelocity.y = -ballStickVelocity.y;
				}
			}else if(entity_b.type == PLAYER && entity_a.type  == STICK){
				tempVectory = playerBody.getLinearVelocity();
				if (Math.abs(tempVectory.x) < 0.1f && Math.abs(tempVectory.y) < 0.1f){
					return;
				}
				AudioController.getInstance().playSound(SoundConstants.KICK_EDGE, false);
				this.ballStop = true;
				this.puckStickUp = this.playerBody.getPosition().x - this.stickBody.getPosition().x + stick.half_width;
				ballStickVelocity.set(tempVectory);
				if (ballStickVelocity.y > 0){
					ballStickVelocity.y = -ballStickVelocity.y;
				}
			}
		}
	}
	
	/**
	 * Types 1 to 8 each have a base score; a short paddle pays 1.5 times it and fire pays half
	 * without a sound, so type 1 gives 120, 180 or 60. Type 9 is scored in handleCollision; 10
	 * only plays a sound and the dead line sets loseLife.
	 */
	public void checkTypeAndAddScore(int pType){
		switch(pType){
		case Entity.GAME_WALL:
			AudioController.getInstance().playSound(SoundConstants.KICK_EDGE, false);
			break;
		case 1:
			if(stickStatus == 5){//火
				gameScore += 60;
	 		}else{
	 			AudioController.getInstance().playSound(SoundConstants.SOUND_A, false);

		 		if (stickStatus == 1) {
		 			gameScore += 180;
		 		} else {
					gameScore += 120;
		 		}
	 		}
			break;
		case 2:
			if(stickStatus == 5){//火
				gameScore += 30;
	 		}else{
				AudioController.getInstance().playSound(SoundConstants.SOUND_B, false);

		 		if (stickStatus == 1) {
		 			gameScore += 90;
		 		} else {
					gameScore += 60;
		 		}
	 		}
			break;
		case 3:
			if(stickStatus == 5){//火
				gameScore += 55;
	 		}else{
				AudioController.getInstance().playSound(SoundConstants.SOUND_C, false);

		 		if (stickStatus == 1) {
		 			gameScore += 165;
		 		} else {
					gameScore += 110;
		 		}
	 		}
			break;
		case 4:
			if(stickStatus ==5){//火
				gameScore += 45;
	 		}else{
				AudioController.getInstance().playSound(SoundConstants.SOUND_D, false);

				if (stickStatus == 1) {
					gameScore += 135;
				} else {
					gameScore += 90;
				}
			}
			break;
		case 5:
			if(stickStatus == 5){
				gameScore += 40;
	 		}else{
				AudioController.getInstance().playSound(SoundConstants.SOUND_E, false);

				if (stickStatus == 1) {
					gameScore += 120;
				} else {
					gameScore += 80;
				}
			}
			break;
		case 6:
			if(stickStatus == 5){
				gameScore += 50;
	 		}else{
				AudioController.getInstance().playSound(SoundConstants.SOUND_F, false);
				if (stickStatus == 1) {
					gameScore += 150;
				} else {
					gameScore += 100;
				}
			}
			break;
		case 7:
			if(stickStatus == 5){//火
				gameScore += 25;
	 		}else{
				AudioController.getInstance().playSound(SoundConstants.SOUND_G, false);

				if (stickStatus == 1) {
					gameScore += 75;
				} else {
					gameScore += 50;
				}
			}
			break;
		case 8:
			if(stickStatus == 5){//火
				gameScore += 35;
	 		}else{
				AudioController.getInstance().playSound(SoundConstants.SOUND_H, false);

				if (stickStatus == 1) {
					gameScore += 105;
				} else {
					gameScore += 70;
				}
			}
			break;
		case 10:
			AudioController.getInstance().playSound(SoundConstants.UNBREAKABLE, false);
			break;
		case DEADLINE:
			loseLife = true;
			break;
		}
	}
	
	 /**
	  * The x the paddle steers toward, kept by onTouchEvent so the paddle stays within the world
	  * width.
	  */
	 public Vector2 targetPosition = new Vector2();
	 /**
	  * Per-step flags, cleared just before world.step and read after it, so they reflect only
	  * contacts from that step.
	  */
	 boolean loseLife = false;
	 boolean brickChanged = false;
	 boolean stickChanged = false;
	 boolean stickHitted = false;
	
	/**
	 * Wall lines of the chain; update also puts a ball that crossed them back inside.
	 */
	private static final float PUCK_LEFT_EDGE = 1.2f;
	private static final float PUCK_RIGHT_EDGE = 46.8f;
	private static final float PUCK_TOP_EDGE= 7.3f;
	/**
	 * Measured up from HEIGHT: ball start at y 65, paddle at 67, dead line at 78.
	 */
	private static final float BOTTOM_EDGE_TO_PUCK_DISTANCE = 15.0f;
	private static final float BOTTOM_EDGE_TO_STICK_DISTANCE = 13.0f;
	private static final float TOP_EDGE_TO_DEAD_LINE_DISTANCE = 2.0f;
	
	private float lenSpeed;
	private Vector2 tempVectory;
	
	
	/**
	 * Always returns true. Touch x is divided by 10 for world units, then clamped to keep the
	 * paddle half its width from either side: with half width 5.5, a touch at 30 gives 5.5 and one
	 * at 470 gives 42.5; y is not used.
	 */
	public boolean onTouchEvent(float x, float y, int action) {

		if(brick_alpha < 0.75f)
			return true;

			x /= 10.0f;
			y /= 10.0f;
			if (action == MotionEvent.ACTION_DOWN) {
				if (x < stick.half_width) {
					x = stick.half_width ;
				}
				if (x > RealWorld.WIDTH - stick.half_width){
					x = RealWorld.WIDTH - stick.half_width;
				}
				targetPosition.set(x, stickBody.getPosition().y);
			} else if (action == MotionEvent.ACTION_MOVE) {
				if (x < stick.half_width) {
					x = stick.half_width ;
				}
				if (x > RealWorld.WIDTH - stick.half_width){
					x = RealWorld.WIDTH - stick.half_width;
				}
				targetPosition.set(x, stickBody.getPosition().y);
			} else if (action == MotionEvent.ACTION_UP) {
				
				// The first release launches to the right toward the bricks; later releases free a
				// held ball, or else just move the paddle.
				if (!gameStart){
					gameStart = true;
					playerBody.setLinearVelocity(primaryX, -(primaryY));
				}else{
					if(ballStop){
						playerBody.setLinearVelocity(ballStickVelocity);
						ballStop = false;
					}else{
						if (x < stick.half_width) {
							x = stick.half_width ;
						}
						if (x > RealWorld.WIDTH - stick.half_width){
							x = RealWorld.WIDTH - stick.half_width;
						}
						targetPosition.set(x, stickBody.getPosition().y);
					}
				}
			}
		
		return true;
	}
	
	/**
	 * Advances one fixed 1/60 s step whatever timeSpan is, and always returns true; velocities are
	 * set before the step and bodies are added or removed only after it.
	 */
	public boolean update(long timeSpan) {
		// An unlaunched or held ball gets zero velocity so the step doesn't move it; its position
		// follows the paddle below.
		if(!gameStart || ballStop){
			playerBody.setLinearVelocity(0, 0);
		}
		float stickPositionX = stickBody.getPosition().x;
		float stickPositionY = stickBody.getPosition().y;
		float deltaX = targetPosition.x - stickPositionX;		
		// Speed is ten times the remaining gap, so each 1/60 s step covers a sixth of it: a gap of
		// 6 gives speed 60 and a 1-unit move.
		stickBody.setLinearVelocity( deltaX * 10.0f, 0);
		if (!gameStart){
			playerBody.setTransform(stickPositionX, stickPositionY - player.half_height - stick.half_height, 0); //puck speed fix
		}else{
			if (ballStop){
				float tempX = stickPositionX - stick.half_width + puckStickUp;
				// The held ball stays 2.8 units inside each wall, between x 4.0 and 44.0.
				if (tempX < RealWorld.PUCK_LEFT_EDGE + 2.8f){
					tempX = RealWorld.PUCK_LEFT_EDGE + 2.8f;
				}
				if (tempX > RealWorld.PUCK_RIGHT_EDGE - 2.8f){
					tempX = RealWorld.PUCK_RIGHT_EDGE - 2.8f;
				}
				playerBody.setTransform(tempX, stickPositionY - stick.half_height - player.half_height - 0.2f, 0);
			}else{
				tempVectory = playerBody.getLinearVelocity();
				// ratio of the current speed to the target speed
				float lenNow = tempVectory.len() / lenSpeed;
				// Dividing by lenNow restores lenSpeed without turning the ball: at normal
				// difficulty (20, -30) has length 36.06, lenNow 0.815, and becomes about (24.6,
				// -36.8).
				if(lenNow > 0.001f){
					// too flat a trajectory gets a fixed steeper direction
					if(Math.abs(tempVectory.y) < primaryX / 4.0f || Math.abs(tempVectory.x / tempVectory.y) > 4.0f){
						if(tempVectory.x < 0 && tempVectory.y < 0){
							playerBody.setLinearVelocity(-primaryX * 3.06786f, -primaryX * 0.766965f);
						}else if (tempVectory.x < 0 && tempVectory.y > 0){
							playerBody.setLinearVelocity(-primaryX * 3.06786f, primaryX * 0.766965f);
						}else if (tempVectory.x > 0 && tempVectory.y > 0){
							playerBody.setLinearVelocity(primaryX * 3.06786f, primaryX * 0.766965f);
						}else if (tempVectory.x > 0 && tempVectory.y < 0){
							playerBody.setLinearVelocity(primaryX * 3.06786f, -primaryX * 0.766965f);
						}
					}else{
						playerBody.setLinearVelocity(tempVectory.x / lenNow, tempVectory.y / lenNow);
					}
				}else{
					// A nearly stopped ball goes back onto the paddle with velocity (primaryX,
					// primaryY).
					playerBody.setTransform(stickPositionX, stickPositionY - player.half_height - stick.half_height, 0); //puck speed fix
					playerBody.setLinearVelocity(primaryX, primaryY);
				}
			}
		}

		loseLife = false;
		brickChanged = false;
		stickChanged = false;
		stickHitted = false;
		moreGift = 0;
		
		// One step with 6 velocity and 4 position iterations.
		world.step(1 / 60.0f, 6, 4);
		world.clearForces();
		if(gameStart && !ballStop){
			// A ball past a wall line is set 0.2 units clear of it, keeping its other coordinate.
			if(playerBody.getPosition().x < PUCK_LEFT_EDGE){
				tempVectory = playerBody.getPosition();
				playerBody.setTransform(PUCK_LEFT_EDGE + player.half_width + 0.2f, tempVectory.y, 0);
			}
			if(playerBody.getPosition().x > PUCK_RIGHT_EDGE){
				tempVectory = playerBody.getPosition();
				playerBody.setTransform(PUCK_RIGHT_EDGE - player.half_width - 0.2f, tempVectory.y, 0);
			}
			if(playerBody.getPosition().y < PUCK_TOP_EDGE){
				tempVectory = playerBody.getPosition();
				playerBody.setTransform(tempVectory.x, PUCK_TOP_EDGE + player.half_height + 0.2f, 0);//puck
			}
			
			// Past y 78 the ball is lost even if no dead-line contact was reported.
			if(playerBody.getPosition().y > HEIGHT - TOP_EDGE_TO_DEAD_LINE_DISTANCE){
				loseLife = true;
			}
		}

		// A lost life skips gift spawning and brick cleanup this frame; reset keeps the bricks,
		// and gifts queued this step are dropped when moreGift is zeroed next frame.
		if(loseLife){
			loseLife = false;
			--gameLife;
			if(gameLife <= 0){
				AudioController.getInstance().playSound(SoundConstants.GAME_OVER, false);
				event_listener.changeGameStatus(GameScene.STATUS_GAMEOVER);
			}else{
				AudioController.getInstance().playSound(SoundConstants.LOSE_THE_BALL, false);
				reset();
			}
		}
		else{
			// Must run before the loop below: new power-ups start at the broken brick's body
			// position, and that loop destroys the body.
			_dropGift();
			for(int i = 0 ; i < ROW ; i++){
				for(int j = 0 ; j < COL ; j++){
					// map 0 with a body still present means the brick was cleared during the step.
					if(map[i][j] == 0 && brickBody[i][j] != null){
						brickBody[i][j].setUserData(null);
						world.destroyBody(brickBody[i][j]);
						mBricks[i][j].body = null;
						brickBody[i][j] = null;
					}
				}
			}
			// brickChanged keeps a level with no breakable bricks from clearing at once. On the
			// last level levelNow stays at maxLevel; a higher level reached is saved as campaign
			// progress.
			if(brickChanged && brickNumber == 0){
				AudioController.getInstance().playSound(SoundConstants.GAME_GOAL, false);
				++levelNow;
				if(levelNow > maxLevel){
					levelNow = maxLevel;
				}
				if(levelNow > GamePreference.getCampaignLevel()){
					GamePreference.setCampaignLevel(levelNow);
				}
				event_listener.changeGameStatus(GameScene.STATUS_STAGECLEAR);
			}
			if(stickChanged){
				playerFixture.setSensor(false);	
				// Fire leaves the paddle normal and makes the ball's brick fixture a sensor; the
				// other statuses only swap the outline, and setSensor(false) above undoes fire.
				if(stick.getStatus() == Stick.STATUS_NORMAL  && player.getStatus() == Player.STATUS_FIRE) {
					setStickShape(stick_normal_size);
					playerFixture.setSensor(true);

				}
				else if(stick.getStatus() == Stick.STATUS_STICK){
					setStickShape(stick_stick_size);

				}
				else if(stick.getStatus() == Stick.STATUS_SHORT){ 
					setStickShape(stick_short_size);

				}
				else if(stick.getStatus() == Stick.STATUS_LONG){
					setStickShape(stick_long_size);

				}
				
			}
		}
		return true;
	}
	/**
	 * -1 so the first power-up kind is never shifted.
	 */
	private int lastRandom = -1;

	/**
	 * Gives the paddle a new outline. A chain fixture keeps the child count it was made with, so
	 * its fixture is replaced rather than its shape changed in place.
	 */
	private void setStickShape(Vector2[] size) {
		// reset gives the paddle one fixture and this method swaps one for one, so index 0 is its
		// outline.
		Fixture old = stickBody.getFixtureList().get(0);
		ChainShape chainshape = new ChainShape();
		chainshape.createLoop(size);
		FixtureDef def = new FixtureDef();
		def.shape = chainshape;
		def.friction = old.getFriction();
		def.restitution = old.getRestitution();
		def.filter.categoryBits = old.getFilterData().categoryBits;
		def.filter.maskBits = old.getFilterData().maskBits;
		stickBody.destroyFixture(old);
		stickBody.createFixture(def);
		chainshape.dispose();
	}
	/**
	 * Queues a power-up at brick (idx, idy); _dropGift spawns it after the step.
	 */
	private void dropGift(int idx, int idy){
		giftPositionX[moreGift] = idx;
		giftPositionY[moreGift] = idy;
		++moreGift;
	}
	
	/**
	 * Destroys bodies of slots freed by a catch or the dead line, then puts each queued power-up
	 * in the lowest free slot; any left without a slot are discarded when moreGift is zeroed.
	 */
	private void _dropGift(){
		int j = 0;
		
		for(int i = 0 ; i < 12 ; i++){
			if (flag[i] == false && energeBody[i] != null){
				energeBody[i].setUserData(null);
				world.destroyBody(energeBody[i]);
				mEnerge[i].body = null;
				energeBody[i] = null;
			}
		}
		
		for(int i = 0 ; j < moreGift && i < 12  ; i++){
			if (flag[i] == false){
				bodydef.type = BodyType.DynamicBody;
				bodydef.position.set(brickBody[giftPositionX[j]][giftPositionY[j]].getPosition());
				energeBody[i] = world.createBody(bodydef);
				fixturedef.shape = polygonshape;
				fixturedef.filter.categoryBits = 0x1000; // 0001 0000 0000 0000
				fixturedef.filter.maskBits = 0x0100;// 0 000 0 0001 0000 0000
				// Picks one of four kinds, never the same twice in a row: a draw equal to
				// lastRandom moves to the next, so 3 after 3 becomes 0.
				int kind = mRandom.nextInt(4);
				if (kind == lastRandom){
					kind = (kind + 1)%4;
				}
				lastRandom  = kind;
				if (kind == 0){
					// createFixture copies the shape, so polygonshape can be resized for each
					// gift.
					polygonshape.setAsBox(2.0f, 2.3f);
					mEnerge[i].setType(Entity.ENERGY_A);
				}else if (kind == 1){
					polygonshape.setAsBox(2.2f, 3.9f);
					mEnerge[i].setType(Entity.ENERGY_B);
				}else if (kind == 2){
					polygonshape.setAsBox(2.1f, 3.0f);
					mEnerge[i].setType(Entity.ENERGY_C);
				}else if (kind == 3){
					polygonshape.setAsBox(1.6f, 3.0f);
					mEnerge[i].setType(Entity.ENERGY_D);
				}
				
				energeBody[i].createFixture(fixturedef);
				energeBody[i].setUserData(mEnerge[i]);
				// Positive y falls toward the paddle at the difficulty's gift speed.
				energeBody[i].setLinearVelocity(0, gift_speed);
				mEnerge[i].body = energeBody[i];
				
				// The (slot, -1) id is how handleCollision recognises a power-up and finds its
				// slot.
				mEnerge[i].setBrickId(i, -1);
				mEnerge[i].visible = true;
				
				flag[i] = true;
				++j;
				
			}
		}
		moreGift = 0;
	}
	
	/**
	 * Scratch fields reused by the contact handlers.
	 */
	Entity entity_a, entity_b, entity_c;
	// entity types
	private final static int PLAYER = 12;
	private final static int STICK = 11;	
	private final static int DEADLINE = 13;
	
	/**
	 * Top-left corner of the brick grid; init shifts it to the first brick's centre while building
	 * and back afterward.
	 */
	public float mPaddingLeft = 1.9f;
	public float mPaddingTop = 10.0f;
	
}
