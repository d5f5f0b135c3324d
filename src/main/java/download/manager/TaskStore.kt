package download.manager

import com.android.lc.download.api.entity.LCDownloadTask
import storage.PreferenceStore

/**
 * The download tasks kept across starts of the app, one per downloadId, saved as JSON in the "download_tasks"
 * preferences. Every TaskStore reads and writes the same tasks; a stored task is given an id (from 1) when
 * it is first inserted, and a task object found here is the one that was stored.
 */
class TaskStore {

    fun insertList(list: List<LCDownloadTask>) {
        synchronized(lock) {
            list.forEach { put(it) }
            save()
        }
    }

    fun saveAll(list: List<LCDownloadTask>) {
        insertList(list)
    }

    fun updateTask(task: LCDownloadTask) {
        synchronized(lock) {
            put(task)
            save()
        }
    }

    fun deleteTask(task: LCDownloadTask) {
        synchronized(lock) {
            tasks().remove(task.downloadId)
            save()
        }
    }

    fun clearAll() {
        synchronized(lock) {
            tasks().clear()
            save()
        }
    }

    /** Every kept task, in the order they were added. */
    fun getDownloadTasks(): List<LCDownloadTask> = synchronized(lock) { ArrayList(tasks().values) }

    fun findById(downloadId: String): LCDownloadTask? = synchronized(lock) { tasks()[downloadId] }

    fun findByPath(filePath: String): LCDownloadTask? =
        synchronized(lock) { tasks().values.firstOrNull { it.saveFilePath == filePath } }

    fun queryByState(state: Int): List<LCDownloadTask> =
        synchronized(lock) { tasks().values.filter { it.downloadState == state } }

    /** The stored tasks among the given ids, by id. */
    fun queryByIds(downloadIds: List<String>): Map<String, LCDownloadTask> = synchronized(lock) {
        downloadIds.mapNotNull { id -> tasks()[id]?.let { id to it } }.toMap()
    }

    private fun put(task: LCDownloadTask) {
        val stored = tasks()[task.downloadId]
        if (task.id == 0) {
            task.id = stored?.id ?: nextId()
        }
        tasks()[task.downloadId] = task
    }

    private fun nextId(): Int = (tasks().values.maxOfOrNull { it.id } ?: 0) + 1

    private fun save() {
        store().putList(KEY, ArrayList(tasks().values))
    }

    companion object {
        private const val KEY = "tasks"
        private val lock = Any()
        private var loaded: LinkedHashMap<String, LCDownloadTask>? = null

        private fun store(): PreferenceStore = PreferenceStore.getByName("download_tasks")

        private fun tasks(): LinkedHashMap<String, LCDownloadTask> {
            loaded?.let { return it }
            val map = LinkedHashMap<String, LCDownloadTask>()
            store().getList(KEY, LCDownloadTask::class.java)?.forEach { map[it.downloadId] = it }
            loaded = map
            return map
        }
    }
}
