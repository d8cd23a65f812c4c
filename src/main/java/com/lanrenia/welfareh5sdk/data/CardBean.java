/*
 * Getter/setter bean for one card record whose fields are mostly strings, with an int getDays and
 * a nested Data object that holds the numeric coin, cost, day and original_cost values plus its
 * own desc and title. Nothing here computes, converts or validates a value; each setter stores its
 * argument as given. A new CardBean has null strings, getDays 0 and no Data.
 */
package com.lanrenia.welfareh5sdk.data;

public class CardBean {
    private String add_time;
    private String buyStatus;
    private String buySwitch;
    /**
     * Stays null until setData is called, so callers of getData must allow for null before reading
     * coin or cost.
     */
    private Data data;
    /**
     * The only int in the outer bean, so an unset value reads as 0 rather than null, and 0 cannot
     * be told apart from an explicit 0.
     */
    private int getDays;
    private String id;
    private String item;
    private String level;
    private String sort;
    private String status;
    private String title;

    public String getAdd_time() {
        return add_time;
    }

    public String getBuyStatus() {
        return buyStatus;
    }

    public String getBuySwitch() {
        return buySwitch;
    }

    public Data getData() {
        return data;
    }

    /**
     * The getter name repeats the prefix because the field itself is called getDays.
     */
    public int getGetDays() {
        return getDays;
    }

    public String getId() {
        return id;
    }

    public String getItem() {
        return item;
    }

    public String getLevel() {
        return level;
    }

    public String getSort() {
        return sort;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setBuyStatus(String buyStatus) {
        this.buyStatus = buyStatus;
    }

    public void setBuySwitch(String buySwitch) {
        this.buySwitch = buySwitch;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setGetDays(int getDays) {
        this.getDays = getDays;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Static nested type, so it can be created without an outer CardBean; its four int fields
     * default to 0 when unset, while desc and title default to null.
     */
    public static class Data {
        private int coin;
        private int cost;
        private int day;
        private String desc;
        private int original_cost;
        private String title;

        public int getCoin() {
            return coin;
        }

        public int getCost() {
            return cost;
        }

        public int getDay() {
            return day;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * original_cost and cost are separate fields; nothing here derives one from the other or
         * checks that cost is not above original_cost.
         */
        public int getOriginal_cost() {
            return original_cost;
        }

        public String getTitle() {
            return title;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public void setCost(int cost) {
            this.cost = cost;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setOriginal_cost(int original_cost) {
            this.original_cost = original_cost;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
