/*
 * Holds one user's account and game-role data and converts it to and from JSON text. getEntry
 * reads every key as text with optString, turns a bare numeric thirdpartyChannel into
 * {"channel":n} for setThirdpartyChannel, parses each int field on its own and maps the three
 * flags from the text "true". toJson writes the same keys back, with ints and flags as JSON
 * numbers and booleans. Feeding toJson output to getEntry therefore rebuilds the same values,
 * except that null strings come back as empty strings. The remaining methods are plain accessors
 * and a toString that prints every field.
 */
package com.drateno.sdk.adapter.entity;

import android.text.TextUtils;

import com.drateno.android.sdk.kit.JsonUtils;

import org.json.JSONObject;

/**
 * Description：用户信息
 *
 */
public class User {
    private String playerId;//平台唯一id，用于平台唯一性标记
    private String yid;
    private String opsUid;//渠道SDK的用户id
    private String opsToken;//渠道SDK的token
    /**
     * Stored as the int "channel" taken from a JSON object. See setThirdpartyChannel.
     */
    private int thirdpartyChannel;
    private String from;//赋值为对应的渠道简写
    private String nickName;//用户昵称
    private int level;//当前等级
    private int age;//年龄
    private int gender;//性别
    private String gameServerId;//游戏分区id
    /**
     * In JSON this flag uses the key isLogin, and newUser and testUser below use isNewUser and
     * isTestUser, not their field names.
     */
    private boolean login;//是否已经登录
    private boolean newUser;//是否新用户
    private boolean testUser;//是否测试用户
    private int partyid;//帮派id
    private String partyname;//帮派名字
    private int partyroleid;//帮派角色id
    private String partyrolename;//帮派角色名字
    private int power;//游戏战力
    private String type;//角色类型
    private String roleCTime;//角色创建时间
    private String thirdpartyUid;
    private String thirdpartyToken;

    /**
     * This returns null only when an exception escapes the field handling. optString gives "" for
     * a missing key, so absent string fields become empty strings, not null.
     */
    public static User getEntry(String data) {
        try {
            // Every later read works on this object, so a failure here goes straight to the outer
            // catch and no partly filled User is returned.
            JSONObject jsonObject = JsonUtils.toJSONObject(data);
            String playerId = jsonObject.optString("playerId");
            String opsUid = jsonObject.optString("opsUid");
            String opsToken = jsonObject.optString("opsToken");
            String thirdpartyUid = jsonObject.optString("thirdpartyUid");
            String thirdpartyToken = jsonObject.optString("thirdpartyToken");
            // This is read as text whatever its JSON type. A number gives its digits, a nested
            // object gives its JSON text, which setThirdpartyChannel can parse directly, and a
            // missing key gives "".
            String thirdpartyChannel = jsonObject.optString("thirdpartyChannel");

            // A bare number, as toJson writes it, is not a JSON object and would fail to parse in
            // setThirdpartyChannel, so it is wrapped as {"channel":n} first.
            if (thirdpartyChannel.matches("-?\\d+")) {
                try {
                    JSONObject channelJson = new JSONObject();
                    // The regex does not limit length, so "99999999999" matches but parseInt
                    // throws. The raw digits then reach setThirdpartyChannel, fail to parse there,
                    // and the field stays 0.
                    channelJson.put("channel", Integer.parseInt(thirdpartyChannel));
                    thirdpartyChannel = channelJson.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String from = jsonObject.optString("from");
            String nickName = jsonObject.optString("nickName");
            String level = jsonObject.optString("level");
            String age = jsonObject.optString("age");
            String gender = jsonObject.optString("gender");
            String gameServerId = jsonObject.optString("gameServerId");
            String isLogin = jsonObject.optString("isLogin");
            String isNewUser = jsonObject.optString("isNewUser");
            String isTestUser = jsonObject.optString("isTestUser");
            String partyid = jsonObject.optString("partyid");
            String partyname = jsonObject.optString("partyname");
            String partyroleid = jsonObject.optString("partyroleid");
            String partyrolename = jsonObject.optString("partyrolename");
            String power = jsonObject.optString("power");
            String type = jsonObject.optString("type");
            String roleCTime = jsonObject.optString("roleCTime");
            String yid = jsonObject.optString("yid");

            // A new User starts with every int at 0, every boolean false and every string null.
            // The fallback values described below come from these defaults.
            User user = new User();
            user.setPlayerId(playerId);
            user.setOpsUid(opsUid);
            user.setOpsToken(opsToken);
            // The user is fresh here, so where the setter keeps the current value, the result is
            // 0. For example, a missing key gives "", which the setter ignores.
            user.setThirdpartyChannel(thirdpartyChannel);
            user.setFrom(from);
            user.setNickName(nickName);
            user.setPartyname(partyname);
            user.setPartyrolename(partyrolename);
            user.setType(type);
            user.setRoleCTime(roleCTime);
            user.setYid(yid);
            user.setThirdpartyUid(thirdpartyUid);
            user.setThirdpartyToken(thirdpartyToken);
            // Each int is parsed in its own try, so one bad value does not stop the rest. An empty
            // or non-numeric value leaves that field at 0.
            try {
                // Examples: "12" gives 12. "" or "3.5" throws NumberFormatException, which is
                // caught, and power stays 0.
                user.setPower(Integer.parseInt(power));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                user.setPartyid(Integer.parseInt(partyid));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                user.setPartyroleid(Integer.parseInt(partyroleid));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                user.setLevel(Integer.parseInt(level));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                user.setAge(Integer.parseInt(age));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                user.setGender(Integer.parseInt(gender));
            } catch (Exception e) {
                e.printStackTrace();
            }
            user.setGameServerId(gameServerId);
            // Only the exact text "true" counts. optString renders a JSON boolean true as "true",
            // so both the boolean and the string form work, while "1" or "True" give false.
            user.setIsLogin("true".equals(isLogin));
            user.setIsNewUser("true".equals(isNewUser));
            user.setTestUser("true".equals(isTestUser));

            // The user is returned even when some int parses failed. A 0 in an int field can mean
            // a real 0 in the input or a missing or unreadable value.
            return user;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Keys mirror those read by getEntry. Null string fields are dropped by org.json, and getEntry
     * reads a missing key as "", so a null comes back as an empty string. This returns null only
     * if building the JSON throws.
     */
    public String toJson() {
        try {
            // Int and boolean fields are always written, so a default level shows up as "level":0
            // and not as an absent key.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("playerId", this.playerId);
            jsonObject.put("opsUid", this.opsUid);
            jsonObject.put("opsToken", this.opsToken);
            // This is written as a plain number, not as {"channel":n}. getEntry accepts this form
            // only because it wraps digit strings before calling the setter.
            jsonObject.put("thirdpartyChannel", this.thirdpartyChannel);
            jsonObject.put("from", this.from);
            jsonObject.put("nickName", this.nickName);
            jsonObject.put("level", this.level);
            jsonObject.put("age", this.age);
            jsonObject.put("gender", this.gender);
            jsonObject.put("gameServerId", this.gameServerId);
            // The flag is written as a JSON boolean. getEntry reads it back through optString as
            // "true" or "false".
            jsonObject.put("isLogin", this.login);
            jsonObject.put("isNewUser", this.newUser);
            jsonObject.put("isTestUser", this.testUser);
            jsonObject.put("partyid", this.partyid);
            jsonObject.put("partyname", this.partyname);
            jsonObject.put("partyroleid", this.partyroleid);
            jsonObject.put("partyrolename", this.partyrolename);
            jsonObject.put("power", this.power);
            jsonObject.put("type", this.type);
            jsonObject.put("roleCTime", this.roleCTime);
            jsonObject.put("thirdpartyUid", this.thirdpartyUid);
            jsonObject.put("thirdpartyToken", this.thirdpartyToken);
            jsonObject.put("yid", this.yid);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Execution reaches this only through the catch above.
        return null;
    }

    public int getPartyid() {
        return partyid;
    }

    public void setPartyid(int partyid) {
        this.partyid = partyid;
    }

    public String getPartyname() {
        return partyname;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public int getPartyroleid() {
        return partyroleid;
    }

    public void setPartyroleid(int partyroleid) {
        this.partyroleid = partyroleid;
    }

    public String getPartyrolename() {
        return partyrolename;
    }

    public void setPartyrolename(String partyrolename) {
        this.partyrolename = partyrolename;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setIsNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public boolean isTestUser() {
        return testUser;
    }

    public void setTestUser(boolean testUser) {
        this.testUser = testUser;
    }

    public boolean isLogin() {
        return login;
    }

    public void setIsLogin(boolean login) {
        this.login = login;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getOpsUid() {
        return opsUid;
    }

    public void setOpsUid(String opsUid) {
        this.opsUid = opsUid;
    }

    public String getOpsToken() {
        return opsToken;
    }

    public void setOpsToken(String opsToken) {
        this.opsToken = opsToken;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getThirdpartyUid() {
        return thirdpartyUid;
    }

    public void setThirdpartyUid(String thirdpartyUid) {
        this.thirdpartyUid = thirdpartyUid;
    }

    public String getThirdpartyToken() {
        return thirdpartyToken;
    }

    public void setThirdpartyToken(String thirdpartyToken) {
        this.thirdpartyToken = thirdpartyToken;
    }

    public String getYid() {
        return yid;
    }

    public void setYid(String yid) {
        this.yid = yid;
    }

    /**
     * The getter returns the parsed int, while the setter takes the raw JSON text.
     */
    public int getThirdpartyChannel() {
        return thirdpartyChannel;
    }

    /**
     * The expected input has the form {"channel": n}. Empty input, or input ending in "newonline",
     * is ignored and the current value is kept. Unparseable input is logged and the value is also
     * kept. A JSON object without "channel" sets 0, which is optInt's default.
     */
    public void setThirdpartyChannel(String thirdpartyChannel) {
        // TextUtils.isEmpty is true for both null and "". With the endsWith check, a value such as
        // "abcnewonline" also returns here without changing the field.
        if (TextUtils.isEmpty(thirdpartyChannel) || thirdpartyChannel.endsWith("newonline")) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(thirdpartyChannel);
            // optInt also converts numeric strings. {"channel":"7"} stores 7, while
            // {"channel":"abc"} stores 0, like a missing key.
            this.thirdpartyChannel = jsonObject.optInt("channel");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public String toString() {
        // Every field is printed, including both tokens in full. String fields are wrapped in
        // single quotes, so a null string shows as 'null'.
        return "User{" +
                "playerId='" + playerId + '\'' +
                ", yid='" + yid + '\'' +
                ", opsUid='" + opsUid + '\'' +
                ", opsToken='" + opsToken + '\'' +
                ", thirdpartyChannel=" + thirdpartyChannel +
                ", from='" + from + '\'' +
                ", nickName='" + nickName + '\'' +
                ", level=" + level +
                ", age=" + age +
                ", gender=" + gender +
                ", gameServerId='" + gameServerId + '\'' +
                ", isLogin=" + login +
                ", isNewUser=" + newUser +
                ", isTestUser=" + testUser +
                ", partyid=" + partyid +
                ", partyname='" + partyname + '\'' +
                ", partyroleid=" + partyroleid +
                ", partyrolename='" + partyrolename + '\'' +
                ", power=" + power +
                ", type='" + type + '\'' +
                ", roleCTime='" + roleCTime + '\'' +
                ", thirdpartyUid='" + thirdpartyUid + '\'' +
                ", thirdpartyToken='" + thirdpartyToken + '\'' +
                '}';
    }
}
