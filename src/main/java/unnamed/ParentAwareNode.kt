package unnamed

/**
 * A [TreeNode] that is attached to a parent at construction time.
 * Its [isEnabledFlag] is true if any ancestor reports [isEnabledFlag] as true.
 * This fact is determined at construction time so if an ancestor's state changes,
 * this node is not notified of the change.
 */
internal open class ParentAwareNode(
  parent: Node?,
) : TreeNode(true), AttachableNode {

  init {
    attach(parent)
  }

  override val isRootFlag: Boolean get() = true

  /**
   * Initializers run in declaration order, so attach() in init has already set the parent link
   * when this is computed once.
   */
  override val isEnabledFlag: Boolean = computeEnabledFlag()

  // Walks up the chain of parents and reports whether any of them has its flag set.
  fun computeEnabledFlag(): Boolean {
    var node = (parentLink() as? ChildLink)?.node() ?: return false
    while (true) {
      if (node.isEnabledFlag) return true
      node = (node.parentLink() as? ChildLink)?.node() ?: return false
    }
  }
}
