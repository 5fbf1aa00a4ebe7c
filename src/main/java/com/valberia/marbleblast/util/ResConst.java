/*
 * Defines the integer ids the game shares for music, sound effects, textures, fonts, spark colors,
 * marble types and item types. Classes implement the interface to use the names unqualified, as
 * LevelNail does when it passes TEX ids to TexLib and FONT ids to ResLib. Within each group the
 * values are distinct. Different groups reuse the same numbers: 0 is the music id, the first spark
 * texture, the gold font, the blue spark color and the pause item.
 */
package com.valberia.marbleblast.util;

public interface ResConst {
	/** Music data */
	public static final int MUSIC_LEVEL_BG  = 0;
	
	/** Effect types*/
	public static final int SOUND_PAY_COIN = 1;
	/**
	 * The sound ids after SOUND_PAY_COIN rise by one each up to 14, so the group has no gaps and
	 * no sound uses 0.
	 */
	public static final int SOUND_BUTTON_PRESSED = 2;
	public static final int SOUND_STAR_AWARD = 3;
	public static final int SOUND_BOMB_EXPLODE = 4;
	public static final int SOUND_COIN_ADDED = 5;
	public static final int SOUND_TARGET_ACHIEVED = 6;
	public static final int SOUND_FIRE = 7;
	public static final int SOUND_COLLISION = 8;
	public static final int SOUND_CHAIN_BONUS = 9;
	public static final int SOUND_ITEM_GET = 10;
	public static final int SOUND_THUNDER_FLAME = 11;
	public static final int SOUND_ITEM_STONE = 12;
	public static final int SOUND_CHANGE_MARBLE = 13;
	public static final int SOUND_MARBLE_DESTROYED = 14;
	
	/** Resource Types */
	public static final int TEX_SPARK = 0;
	/**
	 * Spark textures are offsets from TEX_SPARK, in the same order as the SPARK_COLOR values
	 * shifted by one. For example, TEX_SPARK + 1 + SPARK_COLOR_RED = 0 + 1 + 2 = 3 =
	 * TEX_SPARK_RED.
	 */
	public static final int TEX_SPARK_BLUE = TEX_SPARK + 1;
	public static final int TEX_SPARK_GREEN = TEX_SPARK + 2;
	public static final int TEX_SPARK_RED = TEX_SPARK + 3;
	public static final int TEX_SPARK_YELLOW = TEX_SPARK + 4;
	public static final int TEX_SPARK_PURPLE = TEX_SPARK + 5;
	public static final int TEX_SPARK_WHITE = TEX_SPARK + 6;
	
	/**
	 * Particle textures occupy 10 to 13, clear of the spark block 0 to 6.
	 */
	public static final int TEX_BUBBLE_PARTICLES = 10;
	public static final int TEX_WATER_PARTICLE = 11;
	public static final int TEX_GOLD_STAR_PARTICLE = 12;
	public static final int TEX_WHITE_STAR_PARTICLE = 13;

	/**
	 * Interface textures start at 100. No constant here takes 122, 123, 132, 141 to 143, 152, 155
	 * or 166, so those values are free.
	 */
	public static final int TEX_AD_MORE_GAMES = 100;
	public static final int TEX_BG_MAIN = 101;
	
	public static final int TEX_FONT_GOLD_SCORE = 102;
	public static final int TEX_FONT_HOT_SCORE = 103;
	public static final int TEX_FONT_GREEN_SCORE = 104;
	/**
	 * LevelNail uses TEX_LEVEL_STATUS as a tiled texture indexed by its LEVEL_STATUS values, and
	 * TEX_STAR_BIG as a tiled texture of gold and gray stars.
	 */
	public static final int TEX_LEVEL_STATUS = 105;
	public static final int TEX_TEXT_LEVEL_RANK = 106;
	public static final int TEX_TEXT_BEST_SCORE = 107;
	public static final int TEX_STAR_BIG = 108;
	public static final int TEX_COIN_COST = 109;
	public static final int TEX_LEVEL_NAIL_BG = 110;
	public static final int TEX_COIN = 111;
	
	public static final int TEX_MOREGAME_FADE_TOP = 112;
	public static final int TEX_MOREGAME_FADE_BOTTOM = 113;
	public static final int TEX_GAME_ICON_BG = 114;
	public static final int TEX_LEVEL_LIST = 115;
	public static final int TEX_TEXT_COIN_RANK = 116;
	public static final int TEX_BT_BACK = 117;
	public static final int TEX_TEXT_NO_MORE_COINS = 118;
	public static final int TEX_MY_COIN_DLG_BG = 119;
	public static final int TEX_TEXT_MY_COINS = 120;
	public static final int TEX_TEXT_GAIN_COINS_VIA = 121;
	public static final int TEX_BT_AD_FREE = 124;
	public static final int TEX_BT_SHARE_FOR_COIN = 125;
	public static final int TEX_BT_RATE_FOR_COIN = 126;
	public static final int TEX_BT_CLOSE = 127;
	public static final int TEX_RUNNING_CLOCK = 128;
	public static final int TEX_MORE_GAMES_NAIL = 129;
	public static final int TEX_BT_GAME_STATUS = 130;
	public static final int TEX_TEXT_GAME_LIST = 131;
	
	public static final int TEX_BT_PLAY = 133;
	public static final int TEX_BT_COINS = 134;
	public static final int TEX_BT_OPEN_FEINT = 135;
	public static final int TEX_BT_SOUND_ICON = 136;
	public static final int TEX_BT_MUSIC_ICON = 137;
	public static final int TEX_BT_RATE = 138;
	public static final int TEX_BT_SHARE_ICON = 139;
	public static final int TEX_BT_MORE = 140;

	public static final int TEX_BUTTON_QUIT = 147;
	public static final int TEX_BUTTON_RETRY = 148;
	public static final int TEX_TEXT_SCORE = 149;
	public static final int TEX_TEXT_BEST_SCORE_COUNT = 150;
	public static final int TEX_BUTTON_CONTINUE = 151;
	/**
	 * RESTART and RESUME are listed out of numeric order, as are STAR_SMALL and TEXT_LEVEL below.
	 * Only the values matter, not the order of the lines.
	 */
	public static final int TEX_BUTTON_RESTART = 154;
	public static final int TEX_BUTTON_RESUME = 153;
	public static final int TEX_TEXT_NICE = 156;
	public static final int TEX_TEXT_PERFECT = 157;
	public static final int TEX_TEXT_EXCELLENT = 158;
	public static final int TEX_TEXT_MAGNIFICENT = 159;
	public static final int TEX_TEXT_GREAT_SHOT = 160;
	public static final int TEX_TEXT_READY = 161;
	public static final int TEX_TEXT_CHAIN_BONUS_X2 = 162;
	public static final int TEX_TEXT_CHAIN_BONUS_X3 = 163;
	public static final int TEX_TEXT_CHAIN_BONUS_X4 = 164;
	public static final int TEX_TEXT_CHAIN_BONUS_X5 = 165;
	public static final int TEX_STAR_SMALL = 168;
	public static final int TEX_TEXT_LEVEL = 167;

	/**
	 * Item textures fill 199 to 206 but do not follow the ITEM_TYPE order. For example,
	 * ITEM_TYPE_BACKWARD is 1 while TEX_ITEM_BACK is 205, so no fixed offset maps one to the
	 * other.
	 */
	public static final int TEX_ITEM_BACK = 205;
	public static final int TEX_ITEM_BOMB = 200;
	public static final int TEX_ITEM_COIN = 204;
	public static final int TEX_ITEM_PAUSE = 199;
	public static final int TEX_ITEM_ROUND = 203;
	public static final int TEX_ITEM_SHUFFLE = 206;
	public static final int TEX_ITEM_STONES = 202;
	public static final int TEX_ITEM_THUNDER = 201;
	public static final int TEX_STONE = 208;
	public static final int TEX_TITLE_LEVEL_FAILED = 146;
	public static final int TEX_TITLE_LEVEL_PASSED = 145;
	public static final int TEX_TITLE_LEVEL_PAUSED = 144;
	/**
	 * Each marble texture equals 300 plus the matching MARBLE_TYPE value, for every type but
	 * VIRTUAL. For example, 300 + MARBLE_TYPE_BOMB = 300 + 6 = 306 = TEX_MARBLE_BOMB.
	 */
	public static final int TEX_MARBLE_BLUE = 300;
	public static final int TEX_MARBLE_BOMB = 306;
	public static final int TEX_MARBLE_GREEN = 301;
	public static final int TEX_MARBLE_LIST_TAIL = 195;
	public static final int TEX_MARBLE_PURPLE = 304;
	public static final int TEX_MARBLE_RED = 302;
	public static final int TEX_MARBLE_ROUND = 305;
	public static final int TEX_MARBLE_YELLOW = 303;
	public static final int TEX_SHOOTER_BASE = 197;
	public static final int TEX_SHOOTER_GUN = 198;
	public static final int TEX_TEXT_DLG_RANK_NO = 177;
	public static final int TEX_TEXT_YOUR_SCORE = 178;
	public static final int TEX_TEXT_INIT_PAYPAL = 181;
	public static final int TEX_GAME_SUGGESTION_BG = 184;
	public static final int TEX_GAME_SUGGESTION_BT_DOWN = 185;
	public static final int TEX_GAME_SUGGESTION_BT_CLOSE = 186;
	public static final int TEX_GAME_RATE_BG = 187;
	public static final int TEX_GAME_RATE_BT_RATE = 188;
	public static final int TEX_GAME_RATE_BT_NO = 189;
	public static final int TEX_BG_MENU = 190;
	public static final int TEX_LEVEL_LIST_BG = 191;
	public static final int TEX_LEVEL_LIST_FADE_UP = 192;
	public static final int TEX_LEVEL_LIST_FADE_BOTTOM = 193;
	public static final int TEX_BT_PAUSE = 175;
	public static final int TEX_BUTTON_LEADBOARD = 176;
	public static final int TEX_BT_MOREGAME_BACK = 194;
	public static final int TEX_LEVEL_PROGRESS = 209;
	public static final int TEX_THUNDER_FLAME = 207;
	public static final int TEX_SMOKE = 212;
	public static final int TEX_STONE_FIRE = 211;
	public static final int TEX_BOMB_EFFECTS = 210;
	
	/** Font Types*/
	public static final int FONT_GOLD_SCORE = 0;
	/**
	 * Font ids rise by one from FONT_GOLD_SCORE, giving 0, 1 and 2. They are separate from the
	 * TEX_FONT ids 102 to 104.
	 */
	public static final int FONT_HOT_SCORE = FONT_GOLD_SCORE + 1;
	public static final int FONT_GREEN_SCORE = FONT_HOT_SCORE + 1;
	
	/** Sparks Colors*/
	public static final int SPARK_COLOR_BLUE 		= 0;
	/**
	 * The spark colors 0 to 5 lead to SPARK_COLOR_COUNT = 6, so the count stays correct only while
	 * WHITE is the last color.
	 */
	public static final int SPARK_COLOR_GREEN 		= 1;
	public static final int SPARK_COLOR_RED 		= 2;
	public static final int SPARK_COLOR_YELLOW 		= 3;
	public static final int SPARK_COLOR_PURPLE 		= 4;
	public static final int SPARK_COLOR_WHITE 		= 5;
	public static final int SPARK_COLOR_COUNT 		= SPARK_COLOR_WHITE + 1;
	
	/** Marble Types */
	public static final int MARBLE_TYPE_BLUE 		= SPARK_COLOR_BLUE;
	/**
	 * Each colored marble type reuses its spark color value, so a marble type can index spark
	 * colors directly. White has no marble type.
	 */
	public static final int MARBLE_TYPE_GREEN 		= SPARK_COLOR_GREEN;
	public static final int MARBLE_TYPE_RED 		= SPARK_COLOR_RED;
	public static final int MARBLE_TYPE_YELLOW 		= SPARK_COLOR_YELLOW;
	public static final int MARBLE_TYPE_PURPLE 		= SPARK_COLOR_PURPLE;
	/**
	 * MARBLE_TYPE_COUNT counts only the five colored types (4 + 1 = 5). ROUND, BOMB and VIRTUAL
	 * follow as 5, 6 and 7, at or past the count.
	 */
	public static final int MARBLE_TYPE_COUNT 		= MARBLE_TYPE_PURPLE + 1;
	public static final int MARBLE_TYPE_ROUND 		= MARBLE_TYPE_COUNT;
	public static final int MARBLE_TYPE_BOMB 		= MARBLE_TYPE_ROUND + 1;
	public static final int MARBLE_TYPE_VIRTUAL 	= MARBLE_TYPE_BOMB + 1;

	/** Item Types */
	public static final int ITEM_TYPE_PAUSE 		= 0;
	/**
	 * Items rise by one from PAUSE at 0 to COINS at 7, so ITEM_TYPE_COUNT is 8. ITEM_TYPE_NULL is
	 * -1, outside the range 0 to COUNT - 1.
	 */
	public static final int ITEM_TYPE_BACKWARD 		= ITEM_TYPE_PAUSE + 1;
	public static final int ITEM_TYPE_SHUFFLE 		= ITEM_TYPE_BACKWARD + 1;
	public static final int ITEM_TYPE_ROUND 		= ITEM_TYPE_SHUFFLE + 1;
	public static final int ITEM_TYPE_BOMB 			= ITEM_TYPE_ROUND + 1;
	public static final int ITEM_TYPE_THUNDER 		= ITEM_TYPE_BOMB + 1;
	public static final int ITEM_TYPE_STONES 		= ITEM_TYPE_THUNDER + 1;
	public static final int ITEM_TYPE_COINS 		= ITEM_TYPE_STONES + 1;
	public static final int ITEM_TYPE_COUNT 		= ITEM_TYPE_COINS + 1;
	public static final int ITEM_TYPE_NULL 			= -1;
	
}
