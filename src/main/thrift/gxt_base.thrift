/**
 * GXT 服务公共定义: 返回码, 消息类型, 用户
 */
namespace java com.cyronor.gxt.thrift

enum RespResult {
	SUCCESS = 0,
	FAIL = 1,
	OTHER_ERROR = 2,
	TRANSPORT_EXCEPTION = 3,
	OUT_OF_MEMORY = 4,
	LOGIN_OUT_TIME = 5,
	LOGIN_PWD_ERR = 6,
	LOGIN_NO_REGISTER = 7
}

enum MessageType {
	IsUserMessage = 1,
	IsGroupMessage = 2,
	IsNotGxtGroup = 3,
	IsGroupDelete = 4,
	IsGroupQuit = 5,
	IsUserNameAndNoteEdit = 6
}

struct StructUser {
	1: i32 userid,
	2: string name,
	3: string phone,
	4: string gender,
	5: string city,
	6: string note
}

/** isMaster: 0 成员, 1 群主, 2 副群主 */
struct StructGroupUser {
	1: StructUser user,
	2: i32 isMaster
}
