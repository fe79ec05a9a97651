/*
 * Three string getters the push library queries; PushManagerTest expects getHost to follow the
 * config's appOverseaHost.
 */
package app.optional.push

/**
 * The push library's extra depend: where it sends its requests and how it reads payloads.
 */
abstract class PushHostProvider {
    abstract fun getHost(): String
    abstract fun getCountry(): String
    abstract fun getPayloadKey(): String
}
