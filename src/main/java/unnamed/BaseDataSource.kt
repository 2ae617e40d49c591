/*
 * Pins the DataSource result type to DownloadResult for abstract subclasses to extend.
 */
package unnamed

abstract class BaseDataSource : DataSource<DownloadResult>()
