package rncommon;

/**
 * 在新的 RN 容器中打开一个模块页面（common/pushRNContainer），同 startModule。
 */
public class PushRnContainer extends CommonStartModule {
}
