/*
 * Holds the rebate-screen data parsed from one server reply: a few scalar values (money total,
 * level, accumulated top-up, start and end dates), three on/off flags, and up to three lists of
 * reward tiers for power, accumulated top-up and level. The base class receives the raw result
 * string in the constructor, and parseData fills this object from the JSON. parseData reads every
 * scalar with a default and builds a tier list only when that list's flag is exactly 1. Presenters
 * then read the parsed values through the getters.
 */
package com.obmetro.sdk.privated.request.response;

import static com.obmetro.sdk.privated.config.PrivatedConstants.*;

import android.text.TextUtils;

import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.privated.rebate2.FeedbackRebateRecord;
import com.obmetro.sdk.privated.rebate2.LevelRebateRecord;
import com.obmetro.sdk.privated.rebate2.PowerRebateRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RebateDataResponse extends ResponseData {

	private int userGetMoneyTotal;
	private int level;//等级
	private int isShowLevelList;//等级累签区动开关 1为打开，其余为关闭
	/**
	 * This list stays null unless is_show_level_list was 1 during parsing. It is an empty list
	 * when the flag was 1 but the server sent no entries.
	 */
	private List<LevelRebateRecord> levelConfList;//等级累签返利列表
	private int isShowAccumulate;//累积充值区活动开关 1为打开，其余为关闭
	private double accumulateMoney;//累计充值总额
	/**
	 * Same rule as levelConfList, driven by isShowAccumulate.
	 */
	private List<FeedbackRebateRecord> accumulateConfList;//累积充值返利列表
	private int isShowPowerList;//战力累签区活动开关 1为打开，其余为关闭
	private String dateStart;//开始时间
	private String dateEnd;//结束时间
	/**
	 * Same rule as levelConfList, driven by isShowPowerList.
	 */
	private List<PowerRebateRecord> powerConfList;//战力累签返利列表

	public RebateDataResponse(String result) {
		super(result);
	}

	public List<LevelRebateRecord> getLevelConfList() {
		return levelConfList;
	}

	public void setAccumulateMoney(double accumulateMoney) {
		this.accumulateMoney = accumulateMoney;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setDateStart(String dateStart) {
		this.dateStart = dateStart;
	}

	public void setLevelConfList(List<LevelRebateRecord> levelConfList) {
		this.levelConfList = levelConfList;
	}

	public List<FeedbackRebateRecord> getAccumulateConfList() {
		return accumulateConfList;
	}

	public void setIsShowLevelList(int isShowLevelList) {
		this.isShowLevelList = isShowLevelList;
	}

	public void setDateEnd(String dateEnd) {
		this.dateEnd = dateEnd;
	}

	public void setAccumulateConfList(
			List<FeedbackRebateRecord> accumulateConfList) {
		this.accumulateConfList = accumulateConfList;
	}

	public List<PowerRebateRecord> getPowerConfList() {
		return powerConfList;
	}

	public void setIsShowAccumulate(int isShowAccumulate) {
		this.isShowAccumulate = isShowAccumulate;
	}

	public void setPowerConfList(List<PowerRebateRecord> powerConfList) {
		this.powerConfList = powerConfList;
	}

	public int getLevel() {
		return level;
	}

	public void setIsShowPowerList(int isShowPowerList) {
		this.isShowPowerList = isShowPowerList;
	}

	public double getAccumulateMoney() {
		return accumulateMoney;
	}

	public void setUserGetMoneyTotal(int userGetMoneyTotal) {
		this.userGetMoneyTotal = userGetMoneyTotal;
	}

	public String getDateStart() {
		return dateStart;
	}

	public String getDateEnd() {
		return dateEnd;
	}

	public int getIsShowLevelList() {
		return isShowLevelList;
	}

	public int getIsShowAccumulate() {
		return isShowAccumulate;
	}

	public int getIsShowPowerList() {
		return isShowPowerList;
	}

	public int getUserGetMoneyTotal() {
		return userGetMoneyTotal;
	}

	/**
	 * Builds a debug string from all fields. Each list prints through its own toString, and an
	 * unparsed list prints as "null".
	 */
	public String describe() {
		return "ResponseRebateData{" +
				"level_conf_list=" + levelConfList +
				", accmulate_money_conf_list=" + accumulateConfList +
				", power_conf_list=" + powerConfList +
				", level=" + level +
				", accumulate_money=" + accumulateMoney +
				", date_start='" + dateStart + '\'' +
				", date_end='" + dateEnd + '\'' +
				", is_show_level_list=" + isShowLevelList +
				", is_show_accumulate=" + isShowAccumulate +
				", is_show_power_list=" + isShowPowerList +
				", userGetMoneyTotal=" + userGetMoneyTotal +
				'}';
	}

	@Override
	protected void parseData(JSONObject jsonObject) {
		// Each scalar falls back to 0 or "" when its key is missing or cannot be coerced. So a
		// bare {} reply gives all flags 0 and no lists.
		userGetMoneyTotal = jsonObject.optInt(_USER_GET_MONEY_TOTAL, 0);
		isShowPowerList = jsonObject.optInt(_IS_SHOW_POWER_LIST, 0);
		isShowAccumulate = jsonObject.optInt(_IS_SHOW_ACCUMULATE, 0);
		isShowLevelList = jsonObject.optInt(_IS_SHOW_LEVEL_LIST, 0);
		level = jsonObject.optInt(_LEVEL, 0);
		accumulateMoney = jsonObject.optDouble(_ACCUMULATE_MONEY, 0);
		dateStart = jsonObject.optString(_DATE_START, "");
		dateEnd = jsonObject.optString(_DATE_END, "");

		// Only the exact value 1 enables parsing. For example, a flag of 2 skips this block and
		// leaves powerConfList null on a fresh object.
		if (isShowPowerList == 1) {
			try {
				// The list is created before reading the JSON. A missing key, an empty string or
				// "[]" therefore yields an empty list rather than null.
				powerConfList = new ArrayList<PowerRebateRecord>();
				// optString turns an embedded array into its JSON text, which is parsed again into
				// a JSONArray on the next lines.
				String jsonString = jsonObject.optString(_POWER_CONF_LIST, "");
				if (!TextUtils.isEmpty(jsonString)){
					JSONArray jsonArray = new JSONArray(jsonString);
					if (jsonArray.length() > 0){
						for (int i = 0, size = jsonArray.length(); i < size; i++) {
							// getJSONObject throws JSONException when an element is not an object.
							// The catch below then ends the loop, and the list keeps the entries
							// added before that element.
							JSONObject obj = jsonArray.getJSONObject(i);
							if (obj != null) {
								PowerRebateRecord powerRecord = new PowerRebateRecord();
								// All three lists share the same tier keys. Only the meaning given
								// to condition differs; here it is the power threshold.
								powerRecord.setPower(obj.optInt(_CONDITION, 0));
								powerRecord.setReceiveMoney(obj.optDouble(_MONEY, 0));
								powerRecord.setIsGetable(obj.optInt(_IS_CAN_RECEIVE, 0));
								powerRecord.setHadReceive(obj.optInt(_IS_ALREADER_RECEIVE, 0));
								powerRecord.setDescription(obj.optString(_DESCRIPT, ""));
								powerConfList.add(powerRecord);
							}
						}
					}
				}
			} catch (JSONException e) {
				// A parse failure is only logged. The accumulate and level lists are still parsed
				// afterwards.
				e.printStackTrace();
			}
		}

		if (isShowAccumulate == 1) {
			try {
				accumulateConfList = new ArrayList<FeedbackRebateRecord>();
				String jsonString = jsonObject.optString(_ACCMULATE_MONEY_CONF_LIST, "");
				if (!TextUtils.isEmpty(jsonString)){
					JSONArray jsonArray = new JSONArray(jsonString);
					if (jsonArray.length() > 0){
						for (int i = 0, size = jsonArray.length(); i < size; i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							if (obj != null) {
								FeedbackRebateRecord accumulateRecord = new FeedbackRebateRecord();
								// In this list, condition is the top-up amount that must be
								// reached, stored as an int.
								accumulateRecord.setFitMoney(obj.optInt(_CONDITION, 0));
								accumulateRecord.setReceiveMoney(obj.optDouble(_MONEY, 0));
								accumulateRecord.setIsGetable(obj.optInt(_IS_CAN_RECEIVE, 0));
								accumulateRecord.setHadReceive(obj.optInt(_IS_ALREADER_RECEIVE, 0));
								accumulateRecord.setDescription(obj.optString(_DESCRIPT, ""));
								accumulateConfList.add(accumulateRecord);
							}
						}
					}
				}
			} catch (JSONException e) {
				// Logged only; the level list below is still attempted.
				e.printStackTrace();
			}
		}

		if (isShowLevelList == 1) {
			try {
				levelConfList = new ArrayList<LevelRebateRecord>();
				String jsonString = jsonObject.optString(_LEVEL_CONF_LIST, "");
				if (!TextUtils.isEmpty(jsonString)){
					JSONArray jsonArray = new JSONArray(jsonString);
					if (jsonArray.length() > 0){
						for (int i = 0, size = jsonArray.length(); i < size; i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							if (obj != null) {
								LevelRebateRecord levelRecord = new LevelRebateRecord();
								// In this list, condition is the required level.
								levelRecord.setLevel(obj.optInt(_CONDITION, 0));
								levelRecord.setReceiveMoney(obj.optDouble(_MONEY, 0));
								levelRecord.setIsGetable(obj.optInt(_IS_CAN_RECEIVE, 0));
								levelRecord.setHadReceive(obj.optInt(_IS_ALREADER_RECEIVE, 0));
								levelRecord.setDescription(obj.optString(_DESCRIPT, ""));
								levelConfList.add(levelRecord);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
