/**
 * The four structs whose Java is committed in src/main/java (StructMessage, StructGroup, StructOnlineResp,
 * StructBlackListResp). This file is never given to the compiler: it only lets gxt_service.thrift name them.
 */
namespace java com.cyronor.gxt.thrift

include "gxt_base.thrift"

struct StructMessage {
	1: i32 fromid,
	2: optional i32 toid,
	3: i32 gid,
	4: string rtime,
	5: optional string msgCont,
	6: optional map<string, string> sendfiles,
	7: gxt_base.MessageType isGroupMessage,
	8: optional i32 msgid,
	9: optional string senderName,
	10: optional map<string, string> cmdInfo
}

struct StructGroup {
	1: i32 groupid,
	2: string name,
	3: optional i32 is_master,
	4: optional i32 style,
	5: optional i32 bother,
	6: optional i32 maxnum,
	7: optional list<gxt_base.StructGroupUser> groupUserList,
	8: optional string note,
	9: optional string master_phone,
	10: optional string master_name,
	11: optional i32 master_id,
	12: optional string group_class
}

struct StructOnlineResp {
	1: gxt_base.RespResult rRet,
	2: optional list<StructMessage> messageList_,
	3: optional map<i32, i16> onlineUser
}

struct StructBlackListResp {
	1: gxt_base.RespResult rRet,
	2: optional list<i32> blackList
}
