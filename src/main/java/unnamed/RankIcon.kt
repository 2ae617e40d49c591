package unnamed

import androidx.annotation.DrawableRes

/** A sport level's badge (Rank, RankItem): the drawable it shows. */
class RankIcon(@DrawableRes val drawableRes: Int) {
    companion object {
        fun sportRank1Drawable() = RankIcon(R.drawable.sport_rank_1)
        fun sportRank2Drawable() = RankIcon(R.drawable.sport_rank_2)
        fun sportRank3Drawable() = RankIcon(R.drawable.sport_rank_3)
        fun sportRank4Drawable() = RankIcon(R.drawable.sport_rank_4)
        fun sportRank5Drawable() = RankIcon(R.drawable.sport_rank_5)
        fun sportRank6Drawable() = RankIcon(R.drawable.sport_rank_6)
        fun sportRank7Drawable() = RankIcon(R.drawable.sport_rank_7)
        fun sportRank8Drawable() = RankIcon(R.drawable.sport_rank_8)
        fun sportRank9Drawable() = RankIcon(R.drawable.sport_rank_9)
        fun sportRank10Drawable() = RankIcon(R.drawable.sport_rank_10)
    }
}
