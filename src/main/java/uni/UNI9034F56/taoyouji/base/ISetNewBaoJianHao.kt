/*
 * Declares one no-argument callback, setNewBaoJianHao, for implementing classes to provide.
 */
package uni.UNI9034F56.taoyouji.base

interface ISetNewBaoJianHao {
    fun setNewBaoJianHao()
}
