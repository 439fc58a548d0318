/*
 * Turns the data object of the rebate-list reply into up to three lists of rebate tiers, plus the
 * player's level, accumulated amount, date range and reward total. parseData reads the scalar
 * values first, because the three show flags decide which lists get built. A list is created only
 * when its flag equals 1 and otherwise stays null. All three list blocks follow one pattern: parse
 * the value as a JSONArray, then map each object's condition, money, is_can_receive,
 * is_already_receive and descript onto a bean. Setters let callers replace any parsed value
 * afterwards.
 */
package com.obmetro.sdk.privated.entity.response;

import android.text.TextUtils;

import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.privated.bean.FeedbackRebateBean;
import com.obmetro.sdk.privated.bean.LevelRebateBean;
import com.obmetro.sdk.privated.bean.PowerRebateBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ResponseRebateData
 * @Description: 获取返利玩法列表的返回数据
 */
public class ResponseRebateData extends ResponseData {

    /**
     * Stays null whenever is_show_level_list is not 1, so callers must check the flag or null
     * before iterating; the two lists below follow the same rule with their own flags.
     */
    private List<LevelRebateBean> level_conf_list;//等级返利配置 @和 is_show_level_list 有关
    private List<FeedbackRebateBean> accmulate_money_conf_list;//累计返利配置 @和 is_show_accumulate 有关
    private List<PowerRebateBean> power_conf_list;//战力返利配置 @和 is_show_power_list 有关
    private int level;//用户等级
    private double accumulate_money;//用户返利总数
    private String date_start;//返利玩法开始日期
    private String date_end;//返利玩法结束日期
    private int is_show_level_list;//等级返利控制位 0不显示 1显示
    private int is_show_accumulate;//累计返利控制位 0不显示 1显示
    private int is_show_power_list;//战力返利控制位 0不显示 1显示
    /**
     * Read with optInt, so a fractional value in the reply is cut to its integer part, e.g. 12.5
     * is stored as 12.
     */
    private int userGetMoneyTotal;//总的返利奖励

    public ResponseRebateData(String responseJson) {
        super(responseJson);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        // Every scalar falls back to 0 or an empty string when its key is missing, so a sparse
        // reply still gives a usable object. The flags must be read here, before the list blocks
        // below test them.
        userGetMoneyTotal = dataJSON.optInt("userGetMoneyTotal", 0);
        is_show_power_list = dataJSON.optInt("is_show_power_list", 0);
        is_show_accumulate = dataJSON.optInt("is_show_accumulate", 0);
        is_show_level_list = dataJSON.optInt("is_show_level_list", 0);
        level = dataJSON.optInt("level", 0);
        accumulate_money = dataJSON.optDouble("accumulate_money", 0);
        date_start = dataJSON.optString("date_start", "");
        date_end = dataJSON.optString("date_end", "");
        // Only the exact value 1 enables this list; 0, 2 or a missing key leave power_conf_list
        // null.
        if (is_show_power_list == 1) {
            try {
                // The list is created before any parsing, so with the flag on and no usable data
                // the caller gets an empty list rather than null.
                power_conf_list = new ArrayList<PowerRebateBean>();
                // optString yields the array's JSON text when the value is an array, and that text
                // is parsed again below. An absent key gives an empty string and skips parsing,
                // leaving the list empty.
                String list_data_str = dataJSON.optString("power_conf_list", "");
                if (!TextUtils.isEmpty(list_data_str)) {
                    JSONArray jsonArray = new JSONArray(list_data_str);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            // getJSONObject throws on an element that is not an object, which ends
                            // the loop. Beans added before that stay, e.g. for [obj, 5, obj] only
                            // the first tier is kept.
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject != null) {
                                PowerRebateBean powerRebateBean = new PowerRebateBean();
                                // For power tiers the element's condition becomes the bean's power
                                // and money its receive money. Both receive flags are kept as
                                // ints, and any missing field defaults to 0 or an empty string.
                                powerRebateBean.setPower(jsonObject.optInt("condition", 0));
                                powerRebateBean.setReceiveMoney(jsonObject.optDouble("money", 0));
                                powerRebateBean.setIsGetable(jsonObject.optInt("is_can_receive", 0));
                                powerRebateBean.setHadReceive(jsonObject.optInt("is_already_receive", 0));
                                powerRebateBean.setDescription(jsonObject.optString("descript", ""));
                                power_conf_list.add(powerRebateBean);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A parse failure is only printed. Parsing goes on with the next list, and this
                // list keeps whatever was added before the failure.
                e.printStackTrace();
            }
        }

        if (is_show_accumulate == 1) {
            try {
                // Same pattern as the power list, gated on is_show_accumulate and reading the key
                // accmulate_money_conf_list exactly as spelled. Renaming either the key or the
                // field breaks the mapping.
                accmulate_money_conf_list = new ArrayList<FeedbackRebateBean>();
                String list_data_str = dataJSON.optString("accmulate_money_conf_list", "");
                if (!TextUtils.isEmpty(list_data_str)) {
                    JSONArray jsonArray = new JSONArray(list_data_str);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject != null) {
                                FeedbackRebateBean feedbackRebateBean = new FeedbackRebateBean();
                                // Here condition is stored as the bean's fit money.
                                feedbackRebateBean.setFitMoney(jsonObject.optInt("condition", 0));
                                feedbackRebateBean.setReceiveMoney(jsonObject.optDouble("money", 0));
                                feedbackRebateBean.setIsGetable(jsonObject.optInt("is_can_receive", 0));
                                feedbackRebateBean.setHadReceive(jsonObject.optInt("is_already_receive", 0));
                                feedbackRebateBean.setDescription(jsonObject.optString("descript", ""));
                                accmulate_money_conf_list.add(feedbackRebateBean);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (is_show_level_list == 1) {
            try {
                // Same pattern again for level tiers: condition becomes the bean's level, and
                // money goes through setMoney rather than setReceiveMoney.
                level_conf_list = new ArrayList<LevelRebateBean>();
                String list_data_str = dataJSON.optString("level_conf_list", "");
                if (!TextUtils.isEmpty(list_data_str)) {
                    JSONArray jsonArray = new JSONArray(list_data_str);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject != null) {
                                LevelRebateBean levelRebateBean = new LevelRebateBean();
                                levelRebateBean.setLevel(jsonObject.optInt("condition", 0));
                                levelRebateBean.setMoney(jsonObject.optDouble("money", 0));
                                levelRebateBean.setIsGetable(jsonObject.optInt("is_can_receive", 0));
                                levelRebateBean.setHadReceive(jsonObject.optInt("is_already_receive", 0));
                                levelRebateBean.setDescription(jsonObject.optString("descript", ""));
                                level_conf_list.add(levelRebateBean);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public List<LevelRebateBean> getLevel_conf_list() {
        return level_conf_list;
    }

    /**
     * Setters overwrite parsed values without touching the matching show flag, so the flag and its
     * list can disagree after a set.
     */
    public void setLevel_conf_list(List<LevelRebateBean> level_conf_list) {
        this.level_conf_list = level_conf_list;
    }

    public List<FeedbackRebateBean> getAccmulate_money_conf_list() {
        return accmulate_money_conf_list;
    }

    public void setAccmulate_money_conf_list(List<FeedbackRebateBean> accmulate_money_conf_list) {
        this.accmulate_money_conf_list = accmulate_money_conf_list;
    }

    public List<PowerRebateBean> getPower_conf_list() {
        return power_conf_list;
    }

    public void setPower_conf_list(List<PowerRebateBean> power_conf_list) {
        this.power_conf_list = power_conf_list;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public double getAccumulate_money() {
        return accumulate_money;
    }

    public void setAccumulate_money(double accumulate_money) {
        this.accumulate_money = accumulate_money;
    }

    public String getDate_start() {
        return date_start;
    }

    public void setDate_start(String date_start) {
        this.date_start = date_start;
    }

    public String getDate_end() {
        return date_end;
    }

    public void setDate_end(String date_end) {
        this.date_end = date_end;
    }

    public int getIs_show_level_list() {
        return is_show_level_list;
    }

    public void setIs_show_level_list(int is_show_level_list) {
        this.is_show_level_list = is_show_level_list;
    }

    public int getIs_show_accumulate() {
        return is_show_accumulate;
    }

    public void setIs_show_accumulate(int is_show_accumulate) {
        this.is_show_accumulate = is_show_accumulate;
    }

    public int getIs_show_power_list() {
        return is_show_power_list;
    }

    public void setIs_show_power_list(int is_show_power_list) {
        this.is_show_power_list = is_show_power_list;
    }

    public int getUserGetMoneyTotal() {
        return userGetMoneyTotal;
    }

    public void setUserGetMoneyTotal(int userGetMoneyTotal) {
        this.userGetMoneyTotal = userGetMoneyTotal;
    }

    @Override
    public String toString() {
        // Each list is printed through the list's own toString, and a null list prints as null.
        return "ResponseRebateData{" + "level_conf_list=" + level_conf_list + ", accmulate_money_conf_list=" + accmulate_money_conf_list + ", power_conf_list=" + power_conf_list + ", level=" + level + ", accumulate_money=" + accumulate_money + ", date_start='" + date_start + '\'' + ", date_end='" + date_end + '\'' + ", is_show_level_list=" + is_show_level_list + ", is_show_accumulate=" + is_show_accumulate + ", is_show_power_list=" + is_show_power_list + ", userGetMoneyTotal=" + userGetMoneyTotal + '}';
    }
}
