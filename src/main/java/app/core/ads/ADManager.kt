package app.core.ads

import com.lib.ads.reward.RewardADWidget

/**
 * Shares one rewarded-ad widget per ad unit id across screens.
 */
object ADManager {
    val rewardWidgets = HashMap<String, RewardADWidget>()
}
