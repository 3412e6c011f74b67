/* Stand-in for the JPush push service client: the callback that setAlias answers. */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
