/**
 * GXT 服务接口 (token 为登录返回的 accessToken)
 */
namespace java com.cyronor.gxt.thrift

include "gxt_base.thrift"
include "gxt_committed.thrift"

/** name 为手机号 */
struct StructLogin {
	1: string name,
	2: string pwd
}

struct StructLoginResp {
	1: gxt_base.RespResult rRet,
	2: string accessToken,
	3: gxt_base.StructUser user
}

/** 客户端版本检查: 服务器上最新的版本号, 新功能说明及安装包名 */
struct StructAuthorizeResp {
	1: gxt_base.RespResult rRet,
	2: i32 versionCode,
	3: string newFeature,
	4: string apkName
}

struct StructFriend {
	1: gxt_base.StructUser user,
	2: string remark = ""
}

struct StructFriendListResp {
	1: gxt_base.RespResult rRet,
	2: list<StructFriend> friendList
}

struct StructUserListResp {
	1: gxt_base.RespResult rRet,
	2: list<gxt_base.StructUser> userList,
	3: i32 totalCount
}

struct StructGroupListResp {
	1: gxt_base.RespResult rRet,
	2: list<gxt_committed.StructGroup> groupList,
	3: i32 totalCount
}

struct StructGroupResp {
	1: gxt_base.RespResult rRet,
	2: gxt_committed.StructGroup group
}

struct StructMessageListResp {
	1: gxt_base.RespResult rRet,
	2: list<gxt_committed.StructMessage> messageList
}

service GxtService {
	StructAuthorizeResp authorize(1: i32 version),
	StructLoginResp login(1: StructLogin login),
	StructFriendListResp getFriendList(1: string token),
	StructGroupListResp getGroupList(1: string token),
	gxt_base.RespResult editGroupInfo(1: string token, 2: i32 groupid, 3: string name, 4: string note, 5: i16 style, 6: string group_class),
	StructGroupResp createGroup(1: string token, 2: string name, 3: string group_class, 4: i16 style, 5: string note),
	StructGroupListResp searchGroupListByCondition(1: string token, 2: string key, 3: i32 page_index, 4: i32 page_size, 5: string condition),
	gxt_base.RespResult joinGroupUser(1: string token, 2: i32 groupid),
	StructUserListResp searchUserListByCondition(1: string token, 2: string key, 3: i32 page_index, 4: i32 page_size, 5: string condition),
	gxt_base.RespResult addFriend(1: string token, 2: i32 userid),
	gxt_base.RespResult addGroupUser(1: string token, 2: i32 groupid, 3: gxt_base.StructUser user, 4: gxt_base.MessageType type),
	gxt_base.RespResult deleteFriend(1: string token, 2: i32 userid),
	gxt_base.RespResult DeleteGroup(1: string token, 2: i32 groupid, 3: gxt_base.MessageType type),
	gxt_base.RespResult editUserInfo(1: string token, 2: gxt_base.StructUser user, 3: gxt_base.MessageType type),
	gxt_base.RespResult modifyPassword(1: string token, 2: string oldPwd, 3: string newPwd),
	gxt_base.RespResult SendGroupMsg(1: string token, 2: i32 groupid, 3: string msg),
	gxt_base.RespResult SendUserMsg(1: string token, 2: i32 userid, 3: i32 type, 4: string msg),
	gxt_base.RespResult sendFriendNotifyMsg(1: string token, 2: string phones, 3: string msg),
	StructMessageListResp getUnreadedMsgList(1: string token),
	gxt_base.RespResult GetPwd(1: string phone),
	gxt_committed.StructOnlineResp MaintainOnline(1: string token, 2: i16 status),
	gxt_base.RespResult editGroupStyle(1: string token, 2: i32 groupid, 3: i16 style),
	gxt_base.RespResult editFriendRemark(1: string token, 2: i32 userid, 3: string remark),
	gxt_base.RespResult editGroupIsMaster(1: string token, 2: i32 groupid, 3: i32 userid, 4: i16 isMaster),
	gxt_base.RespResult exit(1: string token)
}
