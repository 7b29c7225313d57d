/*
 * The base checked exception, which carries an EType error code. toString appends that code in
 * angle brackets: new EException(EType.PARAMETER_ERROR) prints as
 * "iapp.eric.utils.base.EException<80>".
 */
package iapp.eric.utils.base;

/**
 * <pre>
 * 功能描述: 该类是所有自定义异常的基类
 * 详细描述: 为了得到更加统一的错误提示信息，推荐全工程项目的异常，均从该异常继承。
 * </pre>
 */
public class EException extends Exception {
	private static final long serialVersionUID = 1L;

	public static enum EType {
		/** 用户参数问题 */
		PARAMETER_ERROR("80"),
		/** 未知问题 */
		UNKNOWN_ERROR("-1");

		private String errorCode;

		private EType(String errorCode) {
			this.errorCode = errorCode;
		}

		public String getErrorCode() {
			return errorCode;
		}
	}

	/** 错误码方案 */
	private EType type;

	public EException(EType type) {
		super();
		this.type = type;
	}

	/**
	 * 构造方法，此方法的异常需要抛给外界处理（根据cause的message和该构造方法的comment进行错误描述）
	 * 
	 * @param cause
	 *            产生更深层的一次异常对象，这样可以更好的调试错误
	 * @param type
	 *            用于获得该异常对象的字符串描述
	 */
	public EException(Throwable cause, EType type) {
		// The cause is kept for the stack trace, and Exception also sets the message from
		// cause.toString().
		super(cause);
		this.type = type;
	}

	@Override
	public String toString() {
		// The type must be non-null, since its code is read here.
		return super.toString() + "<" + this.getErrorType().getErrorCode()
				+ ">";
	}

	public EType getErrorType() {
		return type;
	}

}
