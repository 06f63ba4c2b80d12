/*
 * Holds one user as an immutable value. The id, name and fk_funcionario are set once in the
 * constructor and are only exposed through getters.
 */
package genericFutura.model.geral;

public class Usuario {

    private final Integer mId;

    private final String mNome;

    private final Integer mFk_funcionario;

    public Usuario(Integer pId, String pNome, Integer pFk_funcionario) {
        mId = pId;
        mNome = pNome;
        mFk_funcionario = pFk_funcionario;
    }

    public Integer getId() {
        return mId;
    }

    public String getNome() {
        return mNome;
    }

    public Integer getFk_funcionario() {
        return mFk_funcionario;
    }
}
