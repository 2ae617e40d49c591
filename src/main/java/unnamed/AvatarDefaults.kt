package unnamed

/** The avatar shown while a user's picture loads or when there is none. */
object AvatarDefaults {
    fun current() = this
    fun placeholder() = R.drawable.avatar_placeholder
    fun getPlaceholder() = placeholder()
}
