/*
 * Plain mutable record for one player: account and character names, level, currency, per-activity
 * counters and login context. Every field is public and there are no methods, so callers fill and
 * read it directly. Only lastModifyTime gets a value at construction; all other fields keep Java
 * defaults (0, false or null) until set.
 */
package com.gm.service.waiguajinfenglog;

public class PlayerRecordData
{
	public long playerId;
	
	public String username;
	
	public String playername;
	
	public int level;
	
	public int packageSize;
	
	/**
	 * 人民币
	 */
	public long rmb;
	
	public int mainTaskLevel;
	
	public int currentTili;
	
	/**
	 * 最大坐骑数量
	 */
	public int maxHorseNum;
	
	/**
	 * 最大宝宝数量
	 */
	public int maxPetNum;
	
	/**
	 * 最后一次刷新该表的时间
	 */
	public long lastModifyTime=System.currentTimeMillis();
	
	/**
	 * These counters are plain ints with no bounds or consistency checks: right plus wrong plus
	 * no-response answers need not equal accepted answers.
	 */
	public int answerAcceptTimes;
	public int answerRightTimes;
	public int answerWrongTimes;
	public int answerNoresponseTimes;
	public int purpleEquipmentNum;
	public int orangeEquipmentNum;
	
	public int classLevel;
	public int chatTimes;
	public int drinkTimes;
	public int sealEmptyCellTimes;
	public int tiliTaskAcceptTimes;
	public int requestBuyTimes;
	
	public int boothSaleTimes;
	public int guozhanAcceptTimes;
	public int sendArticleMailTimes;
	public int fastSellTimes;
	public int plantNum;
	
	public int composeBindTimes;
	
	/**
	 * 登陆注册时间
	 */
	public String registerTime;
	
	/**
	 * 帐号所在游戏辉环境名字,例如"世界十区"
	 */
	public String serverName;
	
	/**
	 * 帐号所在游戏环境所对应的gameName，例如"game1-s10"
	 */
	public String gameName;
	
	/**
	 * 玩家家族名称
	 */
	public String jiazuName;
	
	
	/**
	 * 玩家所在线:为一个坑
	 */
	public boolean online;
	
	/**
	 * 登陆使用的User UA:为一个坑
	 */
	public String ua;
	
	/**
	 * 登陆使用的网络运营商:为一个坑
	 */
	public String network;
	
	/**
	 * 用户登陆渠道:为一个坑
	 */
	public String channel;
	
	/**
	 * 下面有10个坑
	 */
	public Object obj0;
	/**
	 * The slots are typed Object, so any value fits and readers must cast it back themselves.
	 */
	public Object obj1;
	public Object obj2;
	public Object obj3;
	public Object obj4;
	public Object obj5;
	public Object obj6;
	public Object obj7;
	public Object obj8;
	public Object obj9;
}
