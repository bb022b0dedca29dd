package cn.evledex.android.calendar.vote.net;

import cn.evledex.android.calendar.util.CommunicationUtils;
import cn.evledex.android.calendar.vote.net.type.VoteOptionType;

import java.util.List;

/**
 * Every factory signs the same way: md5Combined over action, the nonce as decimal text and
 * signKey. Body fields such as gid, title or voteIds are not covered by the mac. The nonce is the
 * current time in milliseconds, so two requests with the same action built in the same millisecond
 * get the same nonce and mac. The nonce and mac passed to the constructor must come from the same
 * call for the pair to match.
 */
public class VoteNetController {
    /**
     * 创建投票选择投票请求类对象
     *
     * @param action   请求对应的动作
     * @param signKey  生成MAC时使用的key
     * @param gid      投票唯一标识
     * @param mode     投票模式（单选还是多选）
     * @param voteId   投票Id
     * @param title    投票标题
     * @param voteItem 投票选项
     * @return 请求类对象
     */
    public static VoteCastRequest createCastRequest(String action, String signKey, String gid, int mode, int voteId, String title, List<VoteOptionType> voteItem) {
        // 请求随机数
        final long nonce = CommunicationUtils.currentTimeMillis();
        // 请求MAC
        String mac = CommunicationUtils.md5Combined(action, Long.toString(nonce),signKey);
        // 创建请求
        return new VoteCastRequest(action, nonce, mac, gid, mode, voteId, title, voteItem);
    }

    /**
     * 创建投票创建投票请求类对象
     *
     * @param action 请求对应的动作
     * @param signKey 生成MAC时使用的key
     * @param gid 投票唯一标识
     * @param mode 投票模式（单选还是多选）
     * @param title 投票标题
     * @param voteItem 投票选项
     * @return 请求类对象
     */
    public static VoteCreateRequest createCreateRequest(String action, String signKey, String gid, int mode, String title, List<VoteOptionType> voteItem) {
        // 请求随机数
        final long nonce = CommunicationUtils.currentTimeMillis();
        // 请求MAC
        final String mac = CommunicationUtils.md5Combined(action, Long.toString(nonce), signKey);
        // 创建投票创建投票请求对象并返回
        return new VoteCreateRequest(action, nonce, mac, gid, mode, title, voteItem);
    }

    /**
     * 创建投票查询投票请求对象
     * @param action    请求对应的动作
     * @param signKey   生成MAC时使用的key
     * @param gid       日程唯一标识
     * @param voteIds   所要查询的所有投票
     * @return          请求类对象
     */
    public static VoteSearchRequest createSearchRequest(String action, String signKey, String gid, List<Integer> voteIds) {
        //请求随机数
        final long nonce = CommunicationUtils.currentTimeMillis();
        //生成输入的随机数和action的MAC
        final String mac = CommunicationUtils.md5Combined(action, Long.toString(nonce), signKey);
        //创建当前请求对象并返回
        return new VoteSearchRequest(action, nonce, mac, gid, voteIds);
    }

    /**
     * 创建结束投票请求对象
     * @param action    请求对应的动作
     * @param signKey   生成MAC时使用的key
     * @param gid       日程唯一标识
     * @param voteIds   所要结束的所有投票
     * @return          请求类对象
     */
    public static VoteFinishRequest createFinishRequest(String action, String signKey, String gid, List<Integer> voteIds) {
        //请求随机数
        final long nonce = CommunicationUtils.currentTimeMillis();
        //生成输入的随机数和action的MAC
        final String mac = CommunicationUtils.md5Combined(action, Long.toString(nonce), signKey);
        //创建结束投票请求对象并返回
        return new VoteFinishRequest(action, nonce, mac, gid, voteIds);
    }
}
