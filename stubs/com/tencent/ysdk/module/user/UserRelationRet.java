// Stand-in for the YSDK sign-in SDK (not served by any registry): the result of a relation query.
package com.tencent.ysdk.module.user;

public class UserRelationRet {
}
