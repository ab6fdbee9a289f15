/*
 * Filters lists of row maps by substring match on a name key: user_name for friends and group_name
 * for groups. Both methods keep matching rows in their original order. They return null, not an
 * empty list, when the input is null or empty, or when name is null. Every row checked and every
 * match is logged through LogUtil.
 */
package com.pelnelio.tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataFilter {

    /**
     * 根据名字过滤friendlist
     */
    public static List<Map<String, Object>> getFriendsByName(List<Map<String, Object>> listAllFriend, String name) {
        LogUtil.print("listAllFriend:" + listAllFriend);
        List<Map<String, Object>> list = null;
        // When this guard fails, the method returns null rather than an empty list.
        if (listAllFriend != null && listAllFriend.size() > 0 && name != null) {
            list = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < listAllFriend.size(); i++) {
                LogUtil.print(" listAllFriend.get(i).get().toString(): " + listAllFriend.get(i).get("user_name").toString());
                //获取的是user_name属性里的值和传入的name比较，如果包含则加入到list里面
                if (listAllFriend.get(i).get("user_name").toString().contains(name)) {//包含的都加进来
                    list.add(listAllFriend.get(i));
                    LogUtil.print("list:" + list);
                }
            }
        }
        return list;
    }

    /**
     * 根据名字过滤grouplist
     */
    public static List<Map<String, Object>> getGroupsByName(List<Map<String, Object>> listAllGroup, String name) {
        LogUtil.print("listAllGroup:" + listAllGroup);
        List<Map<String, Object>> list = null;
        if (listAllGroup != null && listAllGroup.size() > 0 && name != null) {
            list = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < listAllGroup.size(); i++) {
                LogUtil.print(" listAllFriend.get(i).get().toString(): " + listAllGroup.get(i).get("group_name").toString());
                //使用contains判断是否包含
                if (listAllGroup.get(i).get("group_name").toString().contains(name)) {
                    list.add(listAllGroup.get(i));
                    LogUtil.print("list:" + list);
                }
            }
        }
        return list;
    }
}
