package unnamed

/**
 * 空白占位
 */
class PlaceholderBase: FragmentBase() {

}
