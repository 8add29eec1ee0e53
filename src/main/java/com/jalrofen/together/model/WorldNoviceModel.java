/*
 * Three nested plain holders group the fields. Because info, statistic and author default to null
 * when absent, callers must check each one before reading inside it.
 */
package com.jalrofen.together.model;

//世界名, 图, 头像, 名字, 喜欢, 访问, 关注 data
public class WorldNoviceModel {

    public InfoBean info;
    public StatisticBean statistic;
    public AuthorBean author;

    public static class InfoBean {
        public String world_id;
        public String name;
        public String cover;
    }

    public static class StatisticBean {
        public int liked;
        public int visited;
    }

    public static class AuthorBean {
        public String id;
        public String name;
        public String avatar;
        public boolean concern;
        public int fans_num;
    }
}
