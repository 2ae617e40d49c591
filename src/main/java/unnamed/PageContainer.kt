package unnamed

/** An activity that shows pages, named by fragment class, in one of its containers. */
interface PageContainer {
    fun openPage(containerId: Int, fragmentName: String?)
}
